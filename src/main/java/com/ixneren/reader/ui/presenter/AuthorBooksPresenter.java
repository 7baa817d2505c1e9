package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.AuthorBooksResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.AuthorBooksContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

/**
 * Loads the book list of one author and passes it to the view, or shows a fixed failure message.
 */
public class AuthorBooksPresenter extends RxPresenter<AuthorBooksContract.View> implements AuthorBooksContract.Presenter<AuthorBooksContract.View> {
    private final String TAG = AuthorBooksPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public AuthorBooksPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getAuthorBooks(long authorId) {
        addSubscrebe(
                bookApi.getAuthorBooks(authorId)
                        .compose(RxTransformers.bindView(mView))
                        .compose(RxTransformers.handleResult())
                        .subscribe(
                                new SampleProgressObserver<AuthorBooksResult>(mView) {
                                    @Override
                                    public void onNext(AuthorBooksResult bean) {
                                        // Only a result code of 1 counts as success. Any other
                                        // code shows the error text and leaves the list unchanged.
                                        if (bean.result == 1) {
                                            ((AuthorBooksContract.View) mView).updateAuthorBooks(bean.author_books);
                                        } else {
                                            mView.showError("获取书籍信息失败");
                                        }

                                    }
                                }
                        )
        );
    }
}
