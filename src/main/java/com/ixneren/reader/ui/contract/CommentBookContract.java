/*
 * Lets a view post a book comment through its presenter. It hears back only success or failure,
 * with no payload either way.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;

public interface CommentBookContract {

    interface View extends BaseContract.BaseView{

        void commentSuccess();

        void commentFail();

    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {

        void postComment(long bookId, String title, String content, String score);

    }

}
