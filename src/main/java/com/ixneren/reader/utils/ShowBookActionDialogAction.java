/*
 * Handles the management popup's share entry. It closes the popup, then, only when the context is
 * a MainActivity, opens a SharePopupWindow for the book.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.widget.PopupWindow;

import com.ixneren.reader.share.SharePopupWindow;
import com.ixneren.reader.ui.activity.MainActivity;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

final class ShowBookActionDialogAction implements Action1<Void> {
    final PopupWindow popupWindow;
    final Context context;
    final BookShelf bookShelf;

    ShowBookActionDialogAction(PopupWindow popupWindow, Context context, BookShelf bookShelf) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.bookShelf = bookShelf;
    }

    @Override
    public void call(Void aVoid) {
        popupWindow.dismiss();
        // SharePopupWindow is built from a MainActivity, so any other context stops after the
        // dismiss.
        if (!(context instanceof MainActivity)) return;

        MainActivity activity = (MainActivity) context;
        SharePopupWindow sharePopupWindow = new SharePopupWindow(activity);
        sharePopupWindow.setSharable(bookShelf);
        sharePopupWindow.show();
    }
}
