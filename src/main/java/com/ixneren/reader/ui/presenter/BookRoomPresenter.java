/*
 * Requests the category list with no parameters and subscribes BookRoomObserver, which hands the
 * list to this presenter's view.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.ui.contract.BookRoomContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

/**
 * Loads the category list for the book room. BookRoomObserver hands the result to the view.
 */
public class BookRoomPresenter extends RxPresenter<BookRoomContract.View> implements BookRoomContract.Presenter<BookRoomContract.View>{

    private static String TAG = "BookRoomPresenter";

    private BookApi bookApi;

    @Inject
    public BookRoomPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getBookRoomList() {
        // handleResult runs before bindView. Each call subscribes a new request and registers it
        // through addSubscrebe.
        addSubscrebe(
                bookApi.getCategoryList()
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                        new BookRoomObserver(this, mView)
                    )
        );
    }


}
