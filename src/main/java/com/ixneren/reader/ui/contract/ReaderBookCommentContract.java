/*
 * Pairs a paged request for one reader's book comments, by long user id, with the view callback
 * receiving ReaderBookCommentListData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.ReaderBookCommentListData;

public interface ReaderBookCommentContract {
    interface View extends BaseContract.BaseView {
        void showReaderBookComment(ReaderBookCommentListData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getReaderBookComment(long userId, long page);
    }
}
