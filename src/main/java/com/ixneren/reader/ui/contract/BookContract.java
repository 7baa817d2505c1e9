/*
 * Adds account lookup and bookmarking to the book directory contract. getUserInfo and addBookmark
 * on the presenter answer through showUserInfo and onFinishOnAddBookmark on the view.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BaseBean;

public interface BookContract {
    interface View extends BookDirectoryContract.View{
        void startDownload();

        void showUserInfo(AcountInfoResult result);

        void onFinishOnAddBookmark(BaseBean result);
    }

    interface Presenter<T> extends BookDirectoryContract.Presenter<T>{

        void getUserInfo(int userId);

        void addBookmark(long bookId, String resourceId);
    }
}
