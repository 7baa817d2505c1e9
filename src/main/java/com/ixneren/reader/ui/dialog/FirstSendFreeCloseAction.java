package com.ixneren.reader.ui.dialog;

import rx.functions.Action1;

/**
 * Close button handler; dismisses the dialog currently held by outer.
 */
class FirstSendFreeCloseAction implements Action1<Void> {
    final FirstSendFreeDialog outer;

    FirstSendFreeCloseAction(FirstSendFreeDialog outer) {
        this.outer = outer;
    }

    @Override
    public void call(Void aVoid) {
        outer.builder.dismiss();
    }
}
