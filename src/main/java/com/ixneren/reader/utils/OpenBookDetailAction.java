/*
 * Handles the management popup's details entry. It closes the popup, then opens BookDetailActivity
 * for the book.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.widget.PopupWindow;

import com.ixneren.reader.ui.activity.BookDetailActivity;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

final class OpenBookDetailAction implements Action1<Void> {
    final PopupWindow popupWindow;
    final Context context;
    final BookShelf bookShelf;

    OpenBookDetailAction(PopupWindow popupWindow, Context context, BookShelf bookShelf) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.bookShelf = bookShelf;
    }

    @Override
    public void call(Void aVoid) {
        popupWindow.dismiss();
        // The book id is passed as a string, together with the book name and a fixed 1 as the last
        // argument.
        BookDetailActivity.startActivity(context, "" + bookShelf.getBookid(), bookShelf.getBookname(), 1);
    }
}
