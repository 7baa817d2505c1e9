/*
 * Requests the monthly payment data and passes it to the view when the view is present.
 * applySchedulers is composed before bindView, and a SampleProgressObserver receives the result.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.MonthPaymentData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.MonthPaymentContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class MonthPaymentPresenter extends RxPresenter<MonthPaymentContract.View> implements MonthPaymentContract.Presenter<MonthPaymentContract.View>{
    private static final String TAG = BookDetailPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public MonthPaymentPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getMonthPayment() {
        bookApi.getMonthPaymentData().compose(RxTransformers.applySchedulers()).compose(RxTransformers.bindView(mView))
            .subscribe(new SampleProgressObserver<MonthPaymentData>(mView) {
            @Override
            public void onNext(MonthPaymentData datas) {
                // The view reference is checked first; if it is null, the result is dropped.
                if (mView != null) {
                    mView.getMonthPaymentData(datas);
                }
            }
        });
    }
}
