/*
 * Fetches one page of the fans ranking for a book from BookApi and shows it on the view. The
 * request is subscribed on io and observed on the main thread. bindView(mView) is composed after
 * observeOn, and a SampleProgressObserver built with the view receives the result. The
 * subscription is tracked through addSubscrebe.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.FansRankListData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.FansRankListContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FansRanListPresenter extends RxPresenter<FansRankListContract.View> implements FansRankListContract.Presenter<FansRankListContract.View>{
    private final String TAG = FansRanListPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public FansRanListPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getFansRankList(long bookId, int time, int page) {
        addSubscrebe(bookApi.getFansRankListData(bookId, time, page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(RxTransformers.bindView(mView))
                .subscribe(new SampleProgressObserver<FansRankListData>(mView) {
                    @Override
                    public void onNext(FansRankListData dataList) {
                        // The data is shown before complete is signalled, and both calls run on
                        // the main thread.
                        mView.showFansRankingList(dataList);
                        mView.complete();
                    }
                }));
    }
}
