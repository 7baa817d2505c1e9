/*
 * Runs the bookshelf screen's sign-in and shelf loading. sign posts a SignBean with the current
 * token, and on success SignObserver calls back getSignInfo(true), so a completed sign-in is
 * followed by a fresh status request whose result the view shows as a sign result.
 * getSignInfo(false) fetches the same status for ordinary display, and getUserBookshelfResult
 * loads a user's shelf by numeric id. Every request applies handleResult and then bindView and is
 * registered with addSubscrebe.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.SignBean;
import com.ixneren.reader.model.SignStatusResult;
import com.ixneren.reader.model.UserBookshelfResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.BookshelfContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class BookshelfPresenter extends RxPresenter<BookshelfContract.View> implements BookshelfContract.Presenter<BookshelfContract.View> {
    private final String TAG = BookshelfPresenter.class.getSimpleName();
    private BookApi bookApi;


    @Inject
    public BookshelfPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void sign() {
        // The token is read from the application for each sign request.
        SignBean signBean = new SignBean();
        signBean.access_token = ReaderApplication.getInstance().getToken();
        signBean.app_key = "YOUR_APP_KEY";
        // SignObserver also receives bookApi and passes it to its SampleProgressObserver base
        // constructor. The other observers in this class take only the view.
        addSubscrebe(
                bookApi.postSign(signBean)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                            new SignObserver(this,mView, bookApi)
                    )
        );
    }

    /**
     * With showResult true (after signing) the status goes to the result dialog, otherwise to the
     * header text.
     */
    @Override
    public void getSignInfo(boolean showResult) {
        addSubscrebe(
                bookApi.getSignStatus(ReaderApplication.getInstance().getToken())
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                        new SampleProgressObserver<SignStatusResult>(mView) {
                            @Override
                            public void onNext(SignStatusResult signInfo) {
                                // showResult is captured from the enclosing call, so the branch is
                                // fixed when the request is made, not when the response arrives.
                                if (showResult) {
                                    BookshelfPresenter.this.mView.showSignResult(signInfo);
                                } else {
                                    BookshelfPresenter.this.mView.showSignInfo(signInfo);
                                }
                            }
                        }
                    )
        );
    }

    @Override
    public void getUserBookshelfResult(int userId) {
        // The user id goes to the API as given, and the whole UserBookshelfResult is passed to
        // showUserBookshelf.
        addSubscrebe(
                bookApi.getUserBookshelfResult(userId)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                            new SampleProgressObserver<UserBookshelfResult>(mView) {

                                @Override
                                public void onNext(UserBookshelfResult bean) {
                                    BookshelfPresenter.this.mView.showUserBookshelf(bean);
                                }
                            }
                    )
        );
    }

}
