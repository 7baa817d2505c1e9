/*
 * Pairs a paged request for Jingxuan books with the view callback that receives the resulting
 * JingxuanBooksData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.JingxuanBooksData;

public interface JingxuanBooksContract {
    interface View extends BaseContract.BaseView {
        void showBooks(JingxuanBooksData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getJingxuanBooks(int page);
    }
}
