/*
 * Pairs a paged request for the monthly-payment store's vertical recommendation list with the view
 * callback receiving MonthPaymentBookStoreData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.MonthPaymentBookStoreData;

public interface BookStoreMonthPaymentContract {
    interface View extends BaseContract.BaseView {
        void showVerticalRecommendList(MonthPaymentBookStoreData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getVerticalRecommendList(int page);
    }
}
