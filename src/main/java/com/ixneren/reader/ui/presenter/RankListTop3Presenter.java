/*
 * Fetches the top-three ranking data in a single argument-free request and passes the
 * RankingListTop3 response unchanged to showRankingListTop3. The chain composes the shared
 * scheduler transformer and then the lifecycle binding for mView. It subscribes with a
 * SampleProgressObserver that keeps error handling and registers the Subscription with the base
 * presenter.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.RankingListTop3;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.RankListTop3Contract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Presenter for the top-three ranking overview. It takes no arguments and loads a list of
 * RankingListTop3 in one call.
 */
public class RankListTop3Presenter extends RxPresenter<RankListTop3Contract.View> implements RankListTop3Contract.Presenter<RankListTop3Contract.View> {

    private static String TAG = "RankListTop3Presenter";
    private BookApi bookApi;

    @Inject
    public RankListTop3Presenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getRankListTop3() {
        // Each call issues a fresh request, and nothing is cached here, so repeated calls fetch
        // again.
        Subscription rxSubscription = bookApi.getRankingListTop3()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<RankingListTop3>(mView) {
                    @Override
                    public void onNext(RankingListTop3 data) {
                        mView.showRankingListTop3(data);
                    }
                });
        addSubscrebe(rxSubscription);

    }
}
