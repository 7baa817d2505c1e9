package com.ixneren.reader.ui.dialog;

import android.app.Dialog;

import rx.functions.Action1;

/**
 * Close button handler; dismisses the dialog outer held when the handler was made.
 */
class FirstSendFreeCloseAction implements Action1<Void> {
    final FirstSendFreeDialog outer;
    final Dialog builder;

    FirstSendFreeCloseAction(FirstSendFreeDialog outer) {
        this.outer = outer;
        this.builder = outer.builder;
    }

    @Override
    public void call(Void aVoid) {
        builder.dismiss();
    }
}
