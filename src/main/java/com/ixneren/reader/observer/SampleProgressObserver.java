/*
 * Subscriber that reports API errors and completion to a view. onError shows the error on the
 * view. For code 10012 it logs out and may log in again with the saved username and password, then
 * saves the login and posts RefreshUserInfoEvent. For other codes it shows a toast on the main
 * thread or logs the message elsewhere. Both onError and onCompleted null mView afterwards, so the
 * view is told at most once.
 */
package com.ixneren.reader.observer;

import android.os.Looper;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.exception.ApiException;
import com.ixneren.reader.model.LoginBean;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public abstract class SampleProgressObserver<T> extends MyObserver<T> {
    private BaseContract.BaseView mView;
    /**
     * Null when the one-argument constructor is used, and then no re-login is attempted.
     */
    private BookApi mBookApi;

    public SampleProgressObserver(BaseContract.BaseView view) {
        mView = view;
    }

    public SampleProgressObserver(BaseContract.BaseView view, BookApi bookApi) {
        mView = view;
        mBookApi = bookApi;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onError(ApiException e) {
        e.printStackTrace();
        if (mView != null) {
            mView.showError(e);
            // login no longer valid: log out and, for password logins, log in again with the saved credentials
            if (e.getCode() == 10012) {
                ReaderApplication.getInstance().logout();
                if (mBookApi != null) {
                    // Only login type 1 re-logs in; other types get a fixed toast.
                    if (PrefUtils.getPrefs().getInt("LOGIN_TYPE") == 1) {
                        LoginBean bean = new LoginBean();
                        bean.setUsername(PrefUtils.getPrefs().getString("USER_NAME"));
                        bean.setPassword(PrefUtils.getPrefs().getString("USER_PSW"));
                        // The re-login subscriber is another SampleProgressObserver with the same
                        // view and api, so a second 10012 runs the same logout and re-login path.
                        mBookApi.getUserLogin(bean).compose(RxTransformers.ioToMain())
                                .subscribe(new SampleProgressObserver<UserLoginModel>(mView, mBookApi) {
                                    @Override
                                    public void onNext(UserLoginModel userLoginModel) {
                                        UserManager.getInstance().saveLoginInfo(userLoginModel, ReaderApplication.getInstance());
                                        EventBus.getDefault().post(new RefreshUserInfoEvent());
                                    }
                                });
                    } else {
                        ToastUtils.showToast("登录状态失效\n或者您未登录，请重新登录");
                    }
                }
                mView = null;
                // Returning here skips the generic toast or log below.
                return;
            }
        }
        // Toast only on the main thread; on any other thread the message goes to Logger.
        if (Looper.myLooper() == Looper.getMainLooper()) {// UI Thread
            ToastUtils.showToast(e.getDisplayMessage());
        } else {
            Logger.e(e.getDisplayMessage());
        }
        mView = null;
    }

    @Override
    public void onCompleted() {
        if (mView != null) {
            mView.complete();
        }
        mView = null;
    }

}
