/*
 * Pairs loading the bookshelf, delivered as BookShelf entities to showBookshelf, with deleting
 * books by a String of ids, completion reported through onFinishdeleteBookshelf.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import test.greenDAO.bean.BookShelf;

import java.util.List;

public interface ManageBookshelfContract {
    interface View extends BaseContract.BaseView {
        void showBookshelf(List<BookShelf> list);

        void onFinishdeleteBookshelf();
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getBookshelf();

        void deleteBookshelf(String bookIds);
    }
}
