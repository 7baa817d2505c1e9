/*
 * Builds RxJava Transformers for compose: a thread switch from the io scheduler to the main
 * thread, a result check that turns an invalid BaseBean into an ApiCodeException before switching
 * threads, and a lifecycle binding that ends the stream when a LifeOperator view is destroyed.
 * ioToMain, bindToLifecycle and bindLifecycle are aliases.
 */
package com.ixneren.reader.utils;

import com.ixneren.reader.base.rxlife.LifeEvent;
import com.ixneren.reader.base.rxlife.LifeOperator;
import com.ixneren.reader.gson.ApiCodeException;
import com.ixneren.reader.model.BaseBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 常用的 Observable 变换：线程切换、结果检查、绑定到 View 的生命周期。
 */
public class RxTransformers {

    /**
     * 在 io 线程请求，在主线程回调。
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn puts the upstream work, such as a network call, on the io pool;
                // observeOn moves every later onNext, onError and onCompleted to the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return applySchedulers();
    }

    /**
     * applySchedulers，另外把 status.code != 0 的结果变成 ApiCodeException。
     */
    public static <T> Observable.Transformer<T, T> handleResult() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // map comes before the thread switch, so the check runs on the io thread and an
                // exception thrown here reaches subscribers as onError on the main thread.
                return observable.map(new Func1<T, T>() {
                    @Override
                    public T call(T t) {
                        // Values that are not BaseBean pass through untouched.
                        if (t instanceof BaseBean && ((BaseBean) t).isCodeInvalid()) {
                            BaseBean bean = (BaseBean) t;
                            throw new ApiCodeException(bean.status.code, bean.status.msg);
                        }
                        return t;
                    }
                }).compose(RxTransformers.<T>applySchedulers());
            }
        };
    }

    /**
     * view 有生命周期（LifeOperator，如 RxAppCompatActivity）时，在它销毁时结束数据流；否则不变。
     */
    public static <T> Observable.Transformer<T, T> bindView(Object view) {
        if (view instanceof LifeOperator) {
            return ((LifeOperator) view).<T>bindUntilEvent(LifeEvent.DESTORY);
        }
        // Any other view, null included, gets a pass-through, so callers can always compose the
        // result.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable;
            }
        };
    }

    public static <T> Observable.Transformer<T, T> bindToLifecycle(Object view) {
        return bindView(view);
    }

    public static <T> Observable.Transformer<T, T> bindLifecycle(Object view) {
        return bindView(view);
    }
}
