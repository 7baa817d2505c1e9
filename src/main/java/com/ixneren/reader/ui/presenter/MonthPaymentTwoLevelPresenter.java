/*
 * Implements the BookRoomTwoLevel contract but loads from getMonthPaymentTwoLevelList. It passes
 * the caller's parameter map straight through and shows the resulting CategoryBookList on the
 * view. applySchedulers and bindView are composed before a SampleProgressObserver, and the
 * subscription is tracked with addSubscrebe.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.CategoryBookList;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.BookRoomTwoLevelContract;
import com.ixneren.reader.utils.RxTransformers;

import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;

public class MonthPaymentTwoLevelPresenter extends RxPresenter<BookRoomTwoLevelContract.View> implements BookRoomTwoLevelContract.Presenter<BookRoomTwoLevelContract.View>{
    private static String TAG = "BookRoomTwoLevelPresenter";

    private BookApi bookApi;

    @Inject
    public MonthPaymentTwoLevelPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }
    private CategoryBookList mCategoryBookList;

    @Override
    public void getBookList(Map<String, String> params) {
        Subscription rxSubscription = bookApi.getMonthPaymentTwoLevelList(params)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.bindView(mView))
                .subscribe(new SampleProgressObserver<CategoryBookList>(mView) {
                    @Override
                    public void onNext(CategoryBookList bean) {
                        // The view is checked before use, so a null view means the list is
                        // dropped.
                        if (mView != null) {
                            mView.showBookList(bean);
                        }
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
