/*
 * Loads one page of the signed-in user's coupons and passes the MyCouponListData to
 * showMyCouponList. The login token is read from ReaderApplication on every call, so each page
 * request carries whatever token is current at that moment. Errors stay with
 * SampleProgressObserver.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.MyCouponListData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.MyCouponListContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

public class MyCouponListPresenter extends RxPresenter<MyCouponListContract.View> implements MyCouponListContract.Presenter<MyCouponListContract.View> {

    private final String TAG = MyCouponListPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public MyCouponListPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getMyCouponList(int pageIndex) {
        // Here bindToLifecycle is composed before applySchedulers, which is the reverse of the
        // order the neighbouring presenters use. pageIndex is sent unchecked.
        Subscription rxSubscription = bookApi.getMyCouponList(ReaderApplication.getInstance().getToken(), pageIndex)
                .compose(RxTransformers.bindToLifecycle(mView))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new SampleProgressObserver<MyCouponListData>(mView) {
                    @Override
                    public void onNext(MyCouponListData data) {
                        mView.showMyCouponList(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
