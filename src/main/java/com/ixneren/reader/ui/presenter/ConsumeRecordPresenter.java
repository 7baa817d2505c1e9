/*
 * Loads one page of a user's consumption records for a year using the application's token. The
 * ConsumeRecordResult is forwarded to showConsumeRecord after handleResult and bindView.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.ConsumeRecordResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ConsumeRecordContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class ConsumeRecordPresenter extends RxPresenter<ConsumeRecordContract.View> implements ConsumeRecordContract.Presenter<ConsumeRecordContract.View> {
    private final String TAG = ConsumeRecordPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public ConsumeRecordPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getConsumeRecord(int page, int year) {
        // The token is read for each request, and page and year go to the server as given.
        // The whole response reaches the view.
        addSubscrebe(
                bookApi.getConsumeRecord(ReaderApplication.getInstance().getToken(), page, year)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                            new SampleProgressObserver<ConsumeRecordResult>(mView) {
                                // The presenter keeps no records between calls. Combining pages,
                                // if it happens at all, happens outside this class.
                                @Override
                                public void onNext(ConsumeRecordResult consumeRecordList) {
                                    mView.showConsumeRecord(consumeRecordList);
                                }
                            }
                    )
        );
    }
}
