/*
 * Finds books to show alongside a given book by chaining two BookApi calls: the book's detail is
 * fetched first, and its site then selects a ranking list. flatMap links the calls, so the ranking
 * request starts only after the detail arrives, and a failure in either call reaches
 * SampleProgressObserver. Lifecycle binding applies to the combined chain.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.SimilarBookContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SimilarBookPresenter extends RxPresenter<SimilarBookContract.View> implements SimilarBookContract.Presenter<SimilarBookContract.View> {

    private static String TAG = "RankListPresenter";
    private BookApi bookApi;

    @Inject
    public SimilarBookPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    private int count = 0;

    /**
     * The book's detail gives its site; that site's ranking is the list. The requests run on the
     * io scheduler, and the result is delivered on the Android main thread and then passed to
     * showBookList.
     */
    @Override
    public void getBookList(String bookId) {
        // bookId stays a String, and the second getBookDetail argument is fixed at 0.
        Subscription rxSubscription = bookApi.getBookDetail(bookId, 0)
                .flatMap(new Func1<BookDetail, Observable<RankingList>>() {
                    @Override
                    public Observable<RankingList> call(BookDetail detail) {
                        // rankType and page are fixed at 1, so only the site varies with the book.
                        // A detail with null data throws here, and RxJava passes that exception to
                        // onError.
                        return bookApi.getRankingList(1, detail.data.site, 1);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<RankingList>(mView) {

                    @Override
                    public void onNext(RankingList data) {
                        mView.showBookList(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
