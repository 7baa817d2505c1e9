/*
 * Pairs a paged comment-list request for a book, by long book id and long page, with the view
 * callback receiving CommentAreaData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.CommentAreaData;

public interface BookCommentAreaContract {
    interface View extends BaseContract.BaseView {
        void showCommentList(CommentAreaData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getCommentList(long bookId, long page);
    }
}
