package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ReaderPageContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter that loads the data for one reader's page, keyed by a user id string.
 */
public class ReaderPagePresenter extends RxPresenter<ReaderPageContract.View> implements ReaderPageContract.Presenter<ReaderPageContract.View> {

    private final String TAG = ReaderPagePresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public ReaderPagePresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * The user id stays a String, unlike the long ids used elsewhere. The request runs on the
     * io scheduler and the result is delivered on the Android main thread before
     * showReaderPageData.
     */
    @Override
    public void getReaderPageData(String userId) {
        Subscription rxSubscription = bookApi.getReaderPageData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<ReaderPageData>(mView) {
                    @Override
                    public void onNext(ReaderPageData data) {
                        mView.showReaderPageData(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }

}
