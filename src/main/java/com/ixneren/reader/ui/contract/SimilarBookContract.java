/*
 * Pairs a book-list request keyed by a String book id with the view callback, which receives the
 * list as RankingList.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.RankingList;

public interface SimilarBookContract {
    interface View extends BaseContract.BaseView {
        void showBookList(RankingList data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getBookList(String bookId);
    }
}
