/*
 * Handles the management popup's delete entry by swapping that popup for the delete confirmation
 * dialog.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.widget.PopupWindow;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

final class ShowDeleteDialogAction implements Action1<Void> {
    final PopupWindow popupWindow;
    final Context context;
    final BookShelf bookShelf;

    ShowDeleteDialogAction(PopupWindow popupWindow, Context context, BookShelf bookShelf) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.bookShelf = bookShelf;
    }

    @Override
    public void call(Void aVoid) {
        // Dismissing first lets the old popup's listener reset the alpha before the new dialog
        // dims the window again.
        popupWindow.dismiss();
        AppUtils.showDeleteBookDialog(context, bookShelf);
    }
}
