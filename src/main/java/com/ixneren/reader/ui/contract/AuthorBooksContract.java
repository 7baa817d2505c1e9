/*
 * Pairs a presenter request for an author's books, keyed by a long author id, with the view
 * callback that receives AuthorBooksData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.AuthorBooksData;

public interface AuthorBooksContract {
    interface View extends BaseContract.BaseView {
        void showAuthorBooks(AuthorBooksData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getAuthorBooks(long authorId);
    }
}
