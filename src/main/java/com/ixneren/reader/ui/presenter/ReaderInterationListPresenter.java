/*
 * Fetches a reader's interaction list and shows it on the interaction list view. The single
 * request composes the shared scheduler transformer and the lifecycle binding for mView. It
 * subscribes a SampleProgressObserver whose onNext forwards the InteractionListData, and registers
 * the resulting Subscription with the RxPresenter base through addSubscrebe.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.InteractionListData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ReaderInteractionListContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;

public class ReaderInterationListPresenter extends RxPresenter<ReaderInteractionListContract.View> implements ReaderInteractionListContract.Presenter<ReaderInteractionListContract.View> {

    private BookApi bookApi;
    private final String TAG = ReaderInterationListPresenter.class.getSimpleName();

    @Inject
    public ReaderInterationListPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * userId is a long here, while the account presenters take an int. The response reaches
     * showReaderInteractionList as received, and errors are left to SampleProgressObserver.
     */
    @Override
    public void getReaderInteractionLIst(long userId) {
        // Each call makes its own request, and the chain has no retry or caching, so a failed load
        // needs another call.
        Subscription rxSubscription = bookApi.getInteractionListData(userId)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<InteractionListData>(mView) {
                    @Override
                    public void onNext(InteractionListData data) {
                        mView.showReaderInteractionList(data);
                    }
                });
        addSubscrebe(rxSubscription);

    }


}
