/*
 * Loads a reader's bookshelf by user id and hands the ReaderBookshelfData to showReaderBookshelf.
 * The request composes applySchedulers and then bindToLifecycle with mView, and
 * SampleProgressObserver handles every callback except onNext.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.ReaderBookshelfData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ReaderBookshelfContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

public class ReaderBookshelfPresenter extends RxPresenter<ReaderBookshelfContract.View> implements ReaderBookshelfContract.Presenter<ReaderBookshelfContract.View> {

    private final String TAG = ReaderBookshelfPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public ReaderBookshelfPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getReaderBookshelf(long userId) {
        // The long userId goes to the API as given. Every call subscribes anew and passes the
        // Subscription to addSubscrebe, so repeated calls produce repeated requests.
        Subscription rxSubscription = bookApi.getReaderBookshelf(userId)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<ReaderBookshelfData>(mView) {
                    @Override
                    public void onNext(ReaderBookshelfData data) {
                        mView.showReaderBookshelf(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }


}
