/*
 * Shows a toast with a fixed text each time the title bar's right button is clicked.
 */
package com.ixneren.reader.view;

import android.view.View;

import com.ixneren.reader.utils.ToastUtils;

class RightButtonClickListener implements View.OnClickListener {

    RightButtonClickListener(TitleBar titleBar) {
        this.bar = titleBar;
    }

    final TitleBar bar;

    @Override
    public void onClick(View view) {
        ToastUtils.show("右按键");
    }
}
