package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.RewardRankResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.RewardRankContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Presenter for a book's reward ranking, filtered by a type and a time and paged.
 */
public class RewardRankPresenter extends RxPresenter<RewardRankContract.View> implements RewardRankContract.Presenter<RewardRankContract.View> {

    private final String TAG = RewardRankPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public RewardRankPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * type, time and page go to the API untouched, and this class checks none of them. The
     * response is handed whole to showRewardRank.
     */
    @Override
    public void getRewardRank(long bookId, int type, int time, int page) {
        Subscription rxSubscription = bookApi.getRewardRank(bookId, type, time, page)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<RewardRankResult>(mView) {
                    @Override
                    public void onNext(RewardRankResult data) {
                        mView.showRewardRank(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
