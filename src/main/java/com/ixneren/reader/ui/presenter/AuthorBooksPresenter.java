/*
 * Requests the books of one author by numeric id and routes the outcome to the view. A response
 * whose books field is set goes to showAuthorBooks, and one whose books field is null becomes an
 * error passed to showError. The subscription is registered through addSubscrebe from the
 * RxPresenter base.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.AuthorBooksData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.AuthorBooksContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class AuthorBooksPresenter extends RxPresenter<AuthorBooksContract.View> implements AuthorBooksContract.Presenter<AuthorBooksContract.View> {
    private final String TAG = AuthorBooksPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public AuthorBooksPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getAuthorBooks(long authorId) {
        // This chain binds to the view before handleResult runs, the reverse of the order most
        // presenters in this package use, so check both transformers before reordering them.
        addSubscrebe(
                bookApi.getAuthorBooks(authorId)
                        .compose(RxTransformers.bindView(mView))
                        .compose(RxTransformers.handleResult())
                        .subscribe(
                                new SampleProgressObserver<AuthorBooksData>(mView) {
                                    @Override
                                    public void onNext(AuthorBooksData bean) {
                                        // Only a response with a book list counts as success;
                                        // otherwise the error text shows and the list is unchanged.
                                        if (bean.books != null) {
                                            mView.showAuthorBooks(bean);
                                        } else {
                                            // A new Exception with a fixed message is built here,
                                            // so the view reports the missing list through its
                                            // ordinary error path.
                                            mView.showError(new Exception("获取书籍信息失败"));
                                        }

                                    }
                                }
                        )
        );
    }
}
