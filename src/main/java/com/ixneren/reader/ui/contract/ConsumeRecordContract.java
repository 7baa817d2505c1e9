/*
 * Pairs a consume-record request, filtered by page and year, with the view callback receiving
 * ConsumeRecordResult.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.ConsumeRecordResult;

public interface ConsumeRecordContract {
    interface View extends BaseContract.BaseView {
        void showConsumeRecord(ConsumeRecordResult data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getConsumeRecord(int page, int year);
    }
}
