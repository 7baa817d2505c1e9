/*
 * Fetches the book list for a second-level book room category, with the filter given as a map of
 * query parameters, and shows it. After each success the response is kept in mCategoryBookList; no
 * other method in this class reads that field.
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

public class BookRoomTwoLevelPresenter extends RxPresenter<BookRoomTwoLevelContract.View> implements BookRoomTwoLevelContract.Presenter<BookRoomTwoLevelContract.View>{

    private static String TAG = "BookRoomTwoLevelPresenter";

    /**
     * Stays null until the first list arrives, and is written only inside onNext.
     */
    private CategoryBookList mCategoryBookList;
    private BookApi bookApi;

    @Inject
    public BookRoomTwoLevelPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getBookList(Map<String,String> query) {
        // The query map goes to the API unchanged. handleResult runs before bindView, as in
        // BookRoomPresenter.
        addSubscrebe(
                bookApi.getBookRoomTwoLevelList(query)
                    .compose(RxTransformers.handleResult())
                    .compose(RxTransformers.bindView(mView))
                    .subscribe(
                        new SampleProgressObserver<CategoryBookList>(mView) {
                            @Override
                            public void onNext(CategoryBookList response) {
                                // This field keeps the last response and is replaced by each new
                                // one. The view gets the whole response.
                                mCategoryBookList = response;
                                mView.showBookList(mCategoryBookList);
                            }
                        }
                    )
        );
    }

}
