/*
 * Fetches one user's account info from BookApi and hands the AcountInfoResult to the account view.
 * getUserInfo builds the request, composes the shared scheduler and lifecycle transformers, and
 * subscribes with a SampleProgressObserver built with mView, which keeps error and completion
 * handling. The Subscription then goes to the RxPresenter base.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.MyAccountContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

public class MyAccountPresenter extends RxPresenter<MyAccountContract.View> implements MyAccountContract.Presenter<MyAccountContract.View> {

    private BookApi bookApi;
    private final String TAG = MyAccountPresenter.class.getSimpleName();

    @Inject
    public MyAccountPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getUserInfo(int userId) {
        // The int userId goes to the API unchecked, and each call starts a new request.
        Subscription rxSubscription = bookApi.getAcountInfo(userId)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<AcountInfoResult>(mView) {
                    @Override
                    public void onNext(AcountInfoResult data) {
                        mView.showUserInfo(data);
                    }
                });
        addSubscrebe(rxSubscription);

    }


}
