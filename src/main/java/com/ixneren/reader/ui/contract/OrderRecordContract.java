/*
 * Pairs an order-record request, filtered by page and year, with the view callback receiving
 * OrderRecordResult.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.OrderRecordResult;

public interface OrderRecordContract {
    interface View extends BaseContract.BaseView {
        void showOrderRecord(OrderRecordResult data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getOrderRecord(int page, int year);
    }
}
