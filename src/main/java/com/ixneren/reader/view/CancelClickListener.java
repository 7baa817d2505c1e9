/*
 * Forwards a click on the dialog's cancel button to the builder's negative listener, passing the
 * dialog and DialogInterface.BUTTON_NEGATIVE.
 */
package com.ixneren.reader.view;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CommonDialog.Builder builder;
    final CommonDialog dialog;

    CancelClickListener(CommonDialog.Builder builder, CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The listener is read from the builder at click time, not when create() attached this
        // object.
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
