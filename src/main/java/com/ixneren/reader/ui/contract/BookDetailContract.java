/*
 * Pairs a book detail view with its presenter. getBookDetail, addBookshelf and deleteBookshelf
 * each take the book id as a String. The view gets back either the detail or a bare finish signal.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.BookDetail;

public interface BookDetailContract {
    interface View extends BaseContract.BaseView{

        void showBookDetail(BookDetail bookDetail);

        void onFinishAddBookshelf();

        void onFinishdeleteBookshelf();
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T>{

        void getBookDetail(String bookId, long time);

        void addBookshelf(String bookId);

        void deleteBookshelf(String bookId);
    }
}
