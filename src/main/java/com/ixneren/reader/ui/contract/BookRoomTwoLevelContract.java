/*
 * Pairs a book-list request, whose filters travel as a string-to-string query map, with the view
 * callback receiving CategoryBookList.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.CategoryBookList;

import java.util.Map;

public interface BookRoomTwoLevelContract {
    interface View extends BaseContract.BaseView {
        void showBookList(CategoryBookList data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getBookList(Map<String, String> query);
    }
}
