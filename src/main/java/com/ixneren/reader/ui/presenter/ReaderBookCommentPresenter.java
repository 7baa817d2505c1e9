package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.ReaderBookCommentListData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ReaderBookCommentContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Presenter for the book comments one reader has posted, fetched per user and page.
 */
public class ReaderBookCommentPresenter extends RxPresenter<ReaderBookCommentContract.View> implements ReaderBookCommentContract.Presenter<ReaderBookCommentContract.View> {

    private final String TAG = ReaderBookCommentPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public ReaderBookCommentPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * userId and page pass through unchanged as longs. Each call subscribes anew, and the
     * Subscription is handed to the base presenter through addSubscrebe.
     */
    @Override
    public void getReaderBookComment(long userId, long page) {
        Subscription rxSubscription = bookApi.getReaderBookCommentListData(userId, page)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<ReaderBookCommentListData>(mView) {
                    @Override
                    public void onNext(ReaderBookCommentListData data) {
                        mView.showReaderBookComment(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
