/*
 * Pairs a request for a reader's interaction list, by long user id, with the view callback
 * receiving InteractionListData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.InteractionListData;

public interface ReaderInteractionListContract {
    interface View extends BaseContract.BaseView {
        void showReaderInteractionList(InteractionListData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getReaderInteractionLIst(long userId);
    }
}
