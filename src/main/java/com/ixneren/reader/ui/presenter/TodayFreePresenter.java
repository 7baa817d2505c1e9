/*
 * Loads the today-free list for one site and shows it on the view. The call composes the shared
 * scheduler transformer followed by the lifecycle binding for mView. It subscribes with a
 * SampleProgressObserver that overrides only onNext and registers the Subscription with the
 * RxPresenter base.
 */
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
 * Presenter for the today-free list, filtered by a site.
 */
public class TodayFreePresenter extends RxPresenter<TodayFreeContract.View> implements TodayFreeContract.Presenter<TodayFreeContract.View> {

    private final String TAG = TodayFreePresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public TodayFreePresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * site goes to the API unchecked. The TodayFreeResult response reaches showTodayFree whole, and
     * failures stay with SampleProgressObserver.
     */
    @Override
    public void getTodayFree(int site) {
        // Each call sends a new request even for the same site. The class keeps no cached result,
        // so switching sites back and forth fetches again.
        Subscription rxSubscription = bookApi.getTodayFree(site)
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
