/*
 * Drives the book detail screen: it loads a book's detail and adds the book to, or removes it
 * from, the user's bookshelf. Each request comes from BookApi, passes through handleResult and
 * then bindView, and is subscribed with a small observer class from this package.
 * BookDetailObserver, AddBookshelfObserver and DeleteBookshelfObserver each call back into this
 * presenter's mView, so the view must be set before results arrive.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.request.AddBooshelfBody;
import com.ixneren.reader.ui.contract.BookDetailContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class BookDetailPresenter extends RxPresenter<BookDetailContract.View> implements BookDetailContract.Presenter<BookDetailContract.View>{

    private static final String TAG = BookDetailPresenter.class.getSimpleName();

    private BookApi bookApi;

    @Inject
    public BookDetailPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getBookDetail(final String id, final long time) {
        addSubscrebe(
                bookApi.getBookDetail(id, time)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                        new BookDetailObserver(this, mView)
                    )
        );
    }

    @Override
    public void addBookshelf(final String book_id) {
        // The body carries the access token read from the application at call time, so a token
        // change between calls is picked up. chapter_id is left unset here, unlike the bookmark
        // request in BookReadPresenter that reuses this body type.
        AddBooshelfBody body = new AddBooshelfBody();
        body.access_token = ReaderApplication.getInstance().getToken();
        body.book_id = book_id;
        addSubscrebe(
                bookApi.addBookshelf(body)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                            new AddBookshelfObserver(this,mView)
                    )
        );

    }

    @Override
    public void deleteBookshelf(String bookId) {
        // Here the token and book id go to the API as separate arguments rather than inside a
        // body.
        String access_token = ReaderApplication.getInstance().getToken();
        addSubscrebe(
                bookApi.deleteBookshelf(access_token, bookId)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                        new DeleteBookshelfObserver(this,mView)
                    )
        );
    }


}
