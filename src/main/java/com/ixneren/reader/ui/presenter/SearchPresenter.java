/*
 * Serves the search screen with hot words and autocomplete suggestions fetched from BookApi. Every
 * request here subscribes on the io scheduler and delivers results on the Android main thread. Hot
 * words go to showHotWordList and suggestions go to showAutoCompleteList. SampleProgressObserver,
 * built with mView, keeps error handling, and each Subscription is handed to the RxPresenter base
 * through addSubscrebe.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.SearchAutoCmpData;
import com.ixneren.reader.model.SearchHotWordsData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.SearchContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter extends RxPresenter<SearchContract.View> implements SearchContract.Presenter<SearchContract.View> {

    private final String TAG = SearchPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public SearchPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getHotWordList() {
        // The hot-word request takes no arguments and is the only chain in this class that is
        // bound to the view lifecycle.
        Subscription rxSubscription = bookApi.getSearchHotWordsData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<SearchHotWordsData>(mView) {
                    @Override
                    public void onNext(SearchHotWordsData data) {
                        mView.showHotWordList(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }

    @Override
    public void getAutoCompleteList(String word) {
        // word goes to the API as given, with no trimming or empty check. Each call fires its own
        // request, and this chain has no lifecycle binding.
        Subscription rxSubscription = bookApi.getSearchAutoCmpData(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SampleProgressObserver<SearchAutoCmpData>(mView) {
                    @Override
                    public void onNext(SearchAutoCmpData data) {
                        mView.showAutoCompleteList(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }

    @Override
    public void getSearchResultList(String word) {
        Subscription rxSubscription = bookApi.getSearchHotWordsData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SampleProgressObserver<SearchHotWordsData>(mView) {

                    @Override
                    public void onNext(SearchHotWordsData data) {
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
