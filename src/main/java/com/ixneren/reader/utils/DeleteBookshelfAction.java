/*
 * Handles a click on the delete dialog's confirm button. It closes the popup, then, only for a
 * MainActivity context, removes the book either through the presenter or directly through the
 * activity.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.ui.activity.MainActivity;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

final class DeleteBookshelfAction implements Action1<Void> {
    final PopupWindow popupWindow;
    final Context context;
    final BookShelf bookShelf;
    final CheckBox tvCache;

    DeleteBookshelfAction(PopupWindow popupWindow, Context context, BookShelf bookShelf, CheckBox tvCache) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.bookShelf = bookShelf;
        this.tvCache = tvCache;
    }

    @Override
    public void call(Void aVoid) {
        popupWindow.dismiss();

        if (!(context instanceof MainActivity)) return;

        UserLoginModel userInfo = UserManager.getInstance().getUserLoginModel();
        MainActivity activity = (MainActivity) context;

        // A positive uid, the same test RewardClickAction uses to skip the login screen, sends the
        // deletion through the presenter. Otherwise the activity's finish callback runs at once
        // with null as its first argument. Both get the book id as a string and the checkbox
        // state.
        if (userInfo.data.uid > 0) activity.mPresenter.deleteBookshelf("" + bookShelf.getBookid(),
                tvCache.isChecked());
        else activity.onFinishdeleteBookshelf(null, tvCache.isChecked(), "" + bookShelf.getBookid());
    }
}
