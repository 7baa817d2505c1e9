/*
 * Runs a search with a parameter map built by the caller and passes the SearchResult to
 * showSearchResultList. The request subscribes on the io scheduler, delivers on the Android main
 * thread and is bound to the view lifecycle, while SampleProgressObserver keeps error handling.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.SearchResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.SearchResultContract;
import com.ixneren.reader.utils.RxTransformers;

import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchResultPresenter extends RxPresenter<SearchResultContract.View> implements SearchResultContract.Presenter<SearchResultContract.View> {

    private final String TAG = SearchResultPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public SearchResultPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getSearchResultList(Map<String, String> params) {
        // The map goes to BookApi exactly as the caller built it. This class adds no token or
        // paging keys and does not check the entries.
        Subscription rxSubscription = bookApi.getSearchResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<SearchResult>(mView) {
                    @Override
                    public void onNext(SearchResult data) {
                        mView.showSearchResultList(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
