/*
 * Base pay-call subscriber: onError toasts the message of an ApiCodeException only and ignores
 * every other error.
 */
package com.ixneren.reader.observer;

import com.ixneren.reader.gson.ApiCodeException;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.utils.ToastUtils;

import rx.Subscriber;

public abstract class MyPayObserver<T extends BaseBean> extends Subscriber<T> {
    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiCodeException) {
            ToastUtils.showToast(e.getMessage());
        }
    }

}
