/*
 * Puts MainActivity's window back to full opacity, alpha 1, when the management popup is
 * dismissed. The context is cast to MainActivity without a check, so it must be one.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixneren.reader.ui.activity.MainActivity;

final class WindowAlphaResetDismissListener implements PopupWindow.OnDismissListener {
    final Context context;

    WindowAlphaResetDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss() {
        MainActivity activity = (MainActivity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
