/*
 * Posts a book comment and reports the outcome through CommentObserver, which calls commentSuccess
 * or commentFail on the view.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.ui.contract.CommentBookContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class CommentBookPresenter  extends RxPresenter<CommentBookContract.View> implements CommentBookContract.Presenter<CommentBookContract.View>{

    private final String TAG = CommentBookPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public CommentBookPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }


    @Override
    public void postComment(long bookId, String title, String content, String score) {
        // The API takes book id, content, token, title and score in that order, which differs from
        // this method's order of title before content. The token is read from the application for
        // each post, and score is passed on as a string.
        addSubscrebe(
                bookApi.postComment(bookId, content, ReaderApplication.getInstance().getToken(), title, score)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(new CommentObserver(this,mView))
        );
    }

}
