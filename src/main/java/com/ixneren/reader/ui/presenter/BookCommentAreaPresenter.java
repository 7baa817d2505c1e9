/*
 * Loads one page of a book's comment area and passes the whole CommentAreaData to the view's
 * showCommentList. The book id and page number go to the API unchanged. Work is scheduled on io
 * and delivered on the main thread, and the subscription is registered through addSubscrebe from
 * the RxPresenter base.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.CommentAreaData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.BookCommentAreaContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookCommentAreaPresenter extends RxPresenter<BookCommentAreaContract.View> implements BookCommentAreaContract.Presenter<BookCommentAreaContract.View> {
    private BookApi bookApi;

    @Inject
    public BookCommentAreaPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getCommentList(long bookId, long page) {
        // Threads are set here and handleResult is skipped. The response goes to the view
        // unchecked.
        addSubscrebe(
                bookApi.getCommentAreaData(bookId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindView(mView))
                .subscribe(
                        new SampleProgressObserver<CommentAreaData>(mView) {
                            // onError is not overridden here, so a failed page load reaches only
                            // SampleProgressObserver's inherited error handling, and
                            // showCommentList is not called.
                            @Override
                            public void onNext(CommentAreaData commentAreaData) {
                                mView.showCommentList(commentAreaData);
                            }
                        }
                )
        );
    }
}
