/*
 * Forwards a click on the dialog's confirm button to the builder's positive listener, passing the
 * dialog and DialogInterface.BUTTON_POSITIVE.
 */
package com.ixneren.reader.view;

import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final CommonDialog.Builder builder;
    final CommonDialog dialog;

    ConfirmClickListener(CommonDialog.Builder builder, CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The listener is read from the builder at click time, not when create() attached this
        // object.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
