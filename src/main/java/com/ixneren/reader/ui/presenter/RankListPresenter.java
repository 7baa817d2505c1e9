/*
 * Requests a ranking list page by rank type, site and page, and delivers it to one of two view
 * callbacks. Both methods call the same getRankingList endpoint, with the io scheduler for the
 * subscription and the Android main thread for results, in place of the shared applySchedulers
 * transformer. They differ in the callback that receives the RankingList and in lifecycle binding,
 * which only getRankList composes.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.RankListContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankListPresenter extends RxPresenter<RankListContract.View> implements RankListContract.Presenter<RankListContract.View> {

    private static String TAG = "RankListPresenter";
    private BookApi bookApi;

    @Inject
    public RankListPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getRankList(int rankType, int site, int page) {
        // rankType, site and page reach the API unchecked. Each call opens a separate request
        // whose Subscription is passed to addSubscrebe.
        Subscription rxSubscription = bookApi.getRankingList(rankType, site, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<RankingList>(mView) {

                    @Override
                    public void onNext(RankingList data) {
                        mView.showRankingList(data);
                    }
                });
        addSubscrebe(rxSubscription);

    }

    /**
     * Makes the same request as getRankList but routes the result to showRankingList1 instead, and
     * this chain has no bindToLifecycle step.
     */
    @Override
    public void getRankList1(int rankType, int site, int page) {
        Subscription rxSubscription = bookApi.getRankingList(rankType, site, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SampleProgressObserver<RankingList>(mView) {

                    @Override
                    public void onNext(RankingList data) {
                        mView.showRankingList1(data);
                    }
                });
        addSubscrebe(rxSubscription);

    }
}
