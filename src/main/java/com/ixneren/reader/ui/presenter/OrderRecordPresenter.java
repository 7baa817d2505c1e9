package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.OrderRecordResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.OrderRecordContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Presenter for the order record list. Pages are fetched with the login token, a page index and a
 * year.
 */
public class OrderRecordPresenter extends RxPresenter<OrderRecordContract.View> implements OrderRecordContract.Presenter<OrderRecordContract.View> {

    private final String TAG = OrderRecordPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public OrderRecordPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * pageIndex and year go to the API unchecked. The whole response reaches showOrderRecord,
     * and errors are left to SampleProgressObserver.
     */
    @Override
    public void getOrderRecord(int pageIndex, int year) {
        Subscription rxSubscription = bookApi.getOrderRecord(ReaderApplication.getInstance().getToken(), pageIndex, year)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<OrderRecordResult>(mView) {
                    @Override
                    public void onNext(OrderRecordResult data) {
                        mView.showOrderRecord(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }

}
