/*
 * Handles the management popup's download entry. It closes the popup, then opens
 * ChapterDownloadActivity.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.widget.PopupWindow;

import com.ixneren.reader.ui.activity.ChapterDownloadActivity;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

final class OpenChapterDownloadAction implements Action1<Void> {
    final PopupWindow popupWindow;
    final Context context;
    final BookShelf bookShelf;

    OpenChapterDownloadAction(PopupWindow popupWindow, Context context, BookShelf bookShelf) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.bookShelf = bookShelf;
    }

    @Override
    public void call(Void aVoid) {
        popupWindow.dismiss();
        // The numeric book id is turned into a string by concatenating it with an empty string.
        ChapterDownloadActivity.startActivity(context, "" + bookShelf.getBookid(), bookShelf.getBookname());
    }
}
