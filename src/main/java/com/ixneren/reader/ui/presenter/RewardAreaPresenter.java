/*
 * Loads one page of a book's reward area and hands the RewardAreaData to showRewardAreaData. The
 * request is composed with applySchedulers and then bindToLifecycle for mView, and
 * SampleProgressObserver owns error and completion handling.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.RewardAreaData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.RewardAreaContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

public class RewardAreaPresenter extends RxPresenter<RewardAreaContract.View> implements RewardAreaContract.Presenter<RewardAreaContract.View> {

    private final String TAG = RewardAreaPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public RewardAreaPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getRewardAreaData(long bookId, long page) {
        // bookId and page pass through unchanged as longs, and no page bounds are checked. Each
        // call subscribes again and gives the Subscription to addSubscrebe.
        Subscription rxSubscription = bookApi.getRewardAreaData(bookId, page)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<RewardAreaData>(mView) {
                    @Override
                    public void onNext(RewardAreaData data) {
                        mView.showRewardAreaData(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }

}
