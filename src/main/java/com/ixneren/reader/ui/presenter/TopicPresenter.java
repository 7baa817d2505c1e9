/*
 * Fetches the topic list and passes the TopicListResult to showTopicList. The request subscribes
 * on the io scheduler, delivers on the Android main thread and is bound to the view lifecycle.
 * Error handling is left to SampleProgressObserver, and the Subscription goes to the RxPresenter
 * base.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.TopicListResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.TopicContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicPresenter extends RxPresenter<TopicContract.View> implements TopicContract.Presenter<TopicContract.View> {

    private final String TAG = TopicPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public TopicPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getTopicList() {
        // The method takes no arguments, so every call repeats the same request, and this
        // presenter offers no paging.
        Subscription rxSubscription = bookApi.getTopicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(mView))
                .subscribe(new SampleProgressObserver<TopicListResult>(mView) {
                    @Override
                    public void onNext(TopicListResult topicListData) {
                        mView.showTopicList(topicListData);
                    }
                });
        addSubscrebe(rxSubscription);
    }

}
