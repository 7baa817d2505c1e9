/*
 * Closes the screen when the view is clicked by casting the stored context to Activity and calling
 * finish(), so the context must be an Activity.
 */
package com.ixneren.reader.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class FinishClickListener implements View.OnClickListener {

    FinishClickListener(TitleBar titleBar, Context context) {
        this.bar = titleBar;
        this.context = context;
    }

    final TitleBar bar;
    final Context context;

    @Override
    public void onClick(View view) {
        ((Activity)context).finish();
    }
}
