/*
 * Loads a comment with its replies page by page and posts replies to it. getCommentDetail
 * schedules its own threads and applies no handleResult, while replyComment uses handleResult and
 * then bindView. The two are independent requests, and no method in this class reloads the detail
 * after a reply.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.CommentDetail;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.CommentDetailContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentDetailPresenter extends RxPresenter<CommentDetailContract.View> implements CommentDetailContract.Presenter<CommentDetailContract.View> {
    private final String TAG = CommentDetailPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public CommentDetailPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * page and pageSize go to the API unchanged, with no range check here, so a page of 0 is sent
     * as 0.
     */
    @Override
    public void getCommentDetail(int page, int pageSize, String commentId, long bookId) {
        // Threads are set here and handleResult is not applied, so the raw result reaches the
        // view as it is.
        addSubscrebe(
                bookApi.getCommentDetail(page, pageSize, commentId, bookId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                        new SampleProgressObserver<CommentDetail>(mView) {
                            // onError is not overridden, so a failed load reaches only the
                            // inherited error handling and showCommentDetail is not called.
                            @Override
                            public void onNext(CommentDetail commentDetail) {
                                mView.showCommentDetail(commentDetail);
                            }
                        }
                    )
        );
    }

    /**
     * The token is a parameter here rather than read from the application, unlike the other
     * token-based requests in this package, so it is sent exactly as the caller gives it.
     */
    @Override
    public void replyComment(long bookId, long commentId, String content, String title, String token) {
        // The API takes the token before the title, while this method takes the title first.
        addSubscrebe(
                bookApi.replyComment(bookId, commentId, content, token, title)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                            new SampleProgressObserver<BaseBean>(mView) {
                                // On success the view clears the input and reloads the
                                // replies.
                                @Override
                                public void onNext(BaseBean bean) {
                                    mView.replySuccess();
                                }
                            }
                    )
        );
    }
}
