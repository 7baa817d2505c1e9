/*
 * Loads pages of the monthly payment book store listing and shows each page through
 * showVerticalRecommendList. Callers that use the contract method pass only a page and get a time
 * of 0, while callers holding this concrete type can pass their own time. Both paths run the same
 * chain of handleResult and then bindView.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.MonthPaymentBookStoreData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.BookStoreMonthPaymentContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

public class BookStoreMonthPaymentPresenter extends RxPresenter<BookStoreMonthPaymentContract.View> implements BookStoreMonthPaymentContract.Presenter<BookStoreMonthPaymentContract.View> {

    private BookApi bookApi;

    @Inject
    public BookStoreMonthPaymentPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * This contract overload always requests with a time of 0.
     */
    @Override
    public void getVerticalRecommendList(int page) {
        getVerticalRecommendList(page, 0);
    }

    /**
     * The caller supplies the time it stored for the page. Each response is passed to the
     * view unchanged.
     */
    public void getVerticalRecommendList(int page, long time) {
        // Each call opens a new subscription, so requesting page 1 and then page 2 gives two
        // independent results, each sent to the view on its own. No pages are merged here.
        addSubscrebe(
                bookApi.getMonthPaymentBookStore(page, time)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                        new SampleProgressObserver<MonthPaymentBookStoreData>(mView) {
                            @Override
                            public void onNext(MonthPaymentBookStoreData bean) {
                                mView.showVerticalRecommendList(bean);
                            }
                        }
                    )
        );
    }
}
