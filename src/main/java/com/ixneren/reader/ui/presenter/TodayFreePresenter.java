package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.TodayFreeResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.TodayFreeContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Presenter for the today-free list, filtered by a tag id.
 */
public class TodayFreePresenter extends RxPresenter<TodayFreeContract.View> implements TodayFreeContract.Presenter<TodayFreeContract.View> {

    private final String TAG = TodayFreePresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public TodayFreePresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * tagId goes to the API unchecked. The TodayFreeResult response reaches showTodayFree whole, and
     * failures stay with SampleProgressObserver.
     */
    @Override
    public void getTodayFree(int tagId) {
        Subscription rxSubscription = bookApi.getTodayFree(tagId)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<TodayFreeResult>(mView) {

                    @Override
                    public void onNext(TodayFreeResult data) {
                        mView.showTodayFree(data);
                    }
                });
        addSubscrebe(rxSubscription);

    }

}
