/*
 * Fetches a user's account info and passes the AcountInfoResult to showUserInfo on the user center
 * view. It makes the same getAcountInfo request as MyAccountPresenter but composes only
 * applySchedulers, with no bindToLifecycle step.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.UserCenterContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

public class UserCenterPresenter extends RxPresenter<UserCenterContract.View> implements UserCenterContract.Presenter<UserCenterContract.View> {

    private final BookApi bookApi;

    @Inject
    public UserCenterPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getUserInfo(int userId) {
        // userId goes out unchecked. SampleProgressObserver handles errors, and each call starts a
        // separate request.
        Subscription rxSubscription = bookApi.getAcountInfo(userId)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new SampleProgressObserver<AcountInfoResult>(mView) {
                    @Override
                    public void onNext(AcountInfoResult data) {
                        mView.showUserInfo(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
