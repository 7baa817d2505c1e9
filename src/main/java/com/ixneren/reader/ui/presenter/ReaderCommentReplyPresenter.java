package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.ReaderReplyListData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ReaderCommentReplyContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Presenter for the replies one reader has posted, fetched a page at a time.
 */
public class ReaderCommentReplyPresenter extends RxPresenter<ReaderCommentReplyContract.View> implements ReaderCommentReplyContract.Presenter<ReaderCommentReplyContract.View> {

    private final String TAG = ReaderCommentReplyPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public ReaderCommentReplyPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * userId picks the reader and page picks the slice of replies. Both reach the API
     * unchanged, and the response goes to showReaderReplyList without filtering.
     */
    @Override
    public void getReaderCommentReplyList(long userId, long page) {
        Subscription rxSubscription = bookApi.getReaderReplyListData(userId, page)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<ReaderReplyListData>(mView) {
                    @Override
                    public void onNext(ReaderReplyListData data) {
                        mView.showReaderReplyList(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }

}
