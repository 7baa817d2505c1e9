package com.ixneren.reader.ui.dialog;

import rx.functions.Action1;

/**
 * Close button handler; it only dismisses, with no analytics event.
 */
class NewUserGiftCloseAction implements Action1<Void> {
    final NewUserGiftDialog outer;

    NewUserGiftCloseAction(NewUserGiftDialog outer) {
        this.outer = outer;
    }

    @Override
    public void call(Void aVoid) {
        outer.builder.dismiss();
    }
}
