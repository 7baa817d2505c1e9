/*
 * Requests one page of the book list from getJingXuanList and shows the result on the view.
 * bindView is composed before applySchedulers, and the subscription is kept through addSubscrebe.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.JingxuanBooksData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.JingxuanBooksContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

public class JingxuanBooksPresenter extends RxPresenter<JingxuanBooksContract.View> implements JingxuanBooksContract.Presenter<JingxuanBooksContract.View>{
    private final String TAG = JingxuanBooksPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public JingxuanBooksPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getJingxuanBooks(int page) {
        Subscription rxSubscription = bookApi.getJingXuanList(page)
                .compose(RxTransformers.bindView(mView))
                .compose(RxTransformers.applySchedulers())
            .subscribe(new SampleProgressObserver<JingxuanBooksData>(mView) {
                @Override
                public void onNext(JingxuanBooksData data) {
                    // The view reference is checked before use; if it is null, the result is
                    // dropped.
                    if (mView != null) {
                        mView.showBooks(data);
                    }
                }
            });
        addSubscrebe(rxSubscription);
    }
}
