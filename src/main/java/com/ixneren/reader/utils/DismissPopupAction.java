/*
 * Cancel handler: it only closes the popup, whose dismiss listener then restores the window alpha.
 */
package com.ixneren.reader.utils;

import android.widget.PopupWindow;

import rx.functions.Action1;

final class DismissPopupAction implements Action1<Void> {
    final PopupWindow popupWindow;

    DismissPopupAction(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void call(Void aVoid) {
        popupWindow.dismiss();
    }
}
