/*
 * Close button handler for NewUserGiftDialog. It dismisses the dialog held when the handler was
 * built, even if openDialog has run again since.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;

import rx.functions.Action1;

class NewUserGiftCloseAction implements Action1<Void> {
    final NewUserGiftDialog outer;
    final Dialog builder;

    NewUserGiftCloseAction(NewUserGiftDialog outer) {
        this.outer = outer;
        this.builder = outer.builder;
    }

    @Override
    public void call(Void aVoid) {
        builder.dismiss();
    }
}
