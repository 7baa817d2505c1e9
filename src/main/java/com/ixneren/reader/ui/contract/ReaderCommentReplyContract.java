/*
 * Pairs a paged request for a reader's comment replies, by long user id, with the view callback
 * receiving ReaderReplyListData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.ReaderReplyListData;

public interface ReaderCommentReplyContract {
    interface View extends BaseContract.BaseView {
        void showReaderReplyList(ReaderReplyListData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getReaderCommentReplyList(long userId, long page);
    }
}
