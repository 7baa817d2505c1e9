/*
 * Pairs a parameterless monthly-payment request with the view method getMonthPaymentData, which
 * receives the resulting MonthPaymentData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.MonthPaymentData;

public interface MonthPaymentContract {
    interface View extends BaseContract.BaseView {
        void getMonthPaymentData(MonthPaymentData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getMonthPayment();
    }
}
