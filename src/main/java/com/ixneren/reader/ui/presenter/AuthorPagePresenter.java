/*
 * Loads one author's page by string id and shows it. The request runs on the io scheduler and is
 * observed on the Android main thread, so showBookAuthor is called on the UI thread. The result is
 * bound to the view and handed over with no result check.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.AuthorPageData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.AuthorPageContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches an author's page data and passes it to the view.
 */
public class AuthorPagePresenter extends RxPresenter<AuthorPageContract.View> implements AuthorPageContract.Presenter<AuthorPageContract.View> {

    private BookApi bookApi;

    @Inject
    public AuthorPagePresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getAuthorInfo(String authorId){
        // No handleResult step is applied, so whatever AuthorPageData the API emits reaches the
        // view. Errors go to the onError inherited from SampleProgressObserver, because it is not
        // overridden.
        addSubscrebe(
                bookApi.getAuthorPageData(authorId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                            new SampleProgressObserver<AuthorPageData>(mView) {
                                @Override
                                public void onNext(AuthorPageData authorInfoBean) {
                                    mView.showBookAuthor(authorInfoBean);
                                }
                            }
                    )
        );
    }
}
