/*
 * Pairs a reader page request, keyed by a String user id, with the view callback that receives
 * ReaderPageData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.ReaderPageData;

public interface ReaderPageContract {
    interface View extends BaseContract.BaseView {
        void showReaderPageData(ReaderPageData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getReaderPageData(String userId);
    }
}
