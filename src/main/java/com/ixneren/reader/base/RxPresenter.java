/*
 * Base presenter that keeps the attached view in mView and collects Rx subscriptions in a lazily
 * created CompositeSubscription.
 */
package com.ixneren.reader.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 持有 View，并在 detachView 时取消所有未完成的请求。
 */
public class RxPresenter<T> implements BaseContract.BasePresenter<T> {

    public T mView;
    protected CompositeSubscription mCompositeSubscription;

    protected void addSubscrebe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            // Created anew after detachView, because an unsubscribed CompositeSubscription would
            // unsubscribe anything added to it at once.
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        // Callbacks that arrive after detach see mView as null and must check it.
        this.mView = null;
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }
}
