/*
 * Pairs a parameterless book-room list request with the view callback that receives the resulting
 * CategoryList.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.CategoryList;

public interface BookRoomContract {
    interface View extends BaseContract.BaseView {
        void showBookRoomList(CategoryList data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getBookRoomList();
    }
}
