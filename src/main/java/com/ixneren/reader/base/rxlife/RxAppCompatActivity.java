/*
 * Base activity that publishes its lifecycle as an Rx stream, owns one lazily built loading
 * dialog, and turns payment and authorization results posted to its handler into analytics events,
 * toasts and result dialogs. Each lifecycle callback pushes a LifeEvent into lifeSubject, and
 * bindUntilEvent lets subclasses cut off Observables when a chosen event arrives. The instance
 * registers with EventBus in onCreate and unregisters in onDestroy. Between those calls, its two
 * subscribers open payment dialogs only when an event names this activity's simple class name.
 * Multi-window setup is attempted at creation, and its listener is cleared at destruction.
 */
package com.ixneren.reader.base.rxlife;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.ixneren.reader.alipay.AuthResult;
import com.ixneren.reader.alipay.PayResult;
import com.ixneren.reader.support.OtherPayTypeDialogEvent;
import com.ixneren.reader.support.PayDialogStatusEvent;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.ui.dialog.OtherPayDialog;
import com.ixneren.reader.ui.dialog.RewardBookDialog;
import com.ixneren.reader.utils.AnalyticsHelper;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.view.loading.LoadingDialog;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class RxAppCompatActivity extends AppCompatActivity implements LifeOperator, SMultiWindowActivity.StateChangeListener {
    /**
     * BehaviorSubject keeps the latest lifecycle event and replays it to each new subscriber,
     * which bindUntilEvent depends on.
     */
    protected final BehaviorSubject<LifeEvent> lifeSubject = BehaviorSubject.create();
    private LoadingDialog dialog;
    /**
     * Built in the field initializer, so it exists before onCreate and uses the looper of the
     * thread that constructs the activity.
     */
    public Handler mHandler = new MyHandler(this);

    private SMultiWindow mMultiWindow;
    private SMultiWindowActivity mSMultiWindowActivity;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity reachable. msg.what picks the result kind (1 payment, 2 authorization), and
     * msg.arg1 carries the purchase kind.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The purchase kind is 1, 2 or 3; any other value leads to no dialog in either the
            // success or the failure branch.
            final int type = msg.arg1;
            RxAppCompatActivity activity = (RxAppCompatActivity) reference.get();
            switch (msg.what) {
                case 1: {
                    activity.hideDialog();
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // Every RefreshUserInfoEvent subscriber is notified on success, whatever
                        // the purchase kind.
                        EventBus.getDefault().post(new RefreshUserInfoEvent());

                        // On success, purchase kind k opens the result dialog with arguments (k,
                        // k). Each branch logs its own event name but reads the same stored
                        // counter under the RechargeSuccess key.
                        switch (type) {
                            case 1:
                                AnalyticsHelper.getInstance().onEvent("RechargeSuccess", PrefUtils.getInstance().getInt("RechargeSuccess"));
                                OtherPayDialog.getInstance().showDialog(activity, type, 1, activity.getClass().getSimpleName());
                                break;

                            case 2:
                                AnalyticsHelper.getInstance().onEvent("BuyMonthSuccess", PrefUtils.getInstance().getInt("RechargeSuccess"));
                                OtherPayDialog.getInstance().showDialog(activity, type, 2, activity.getClass().getSimpleName());
                                break;

                            case 3:
                                AnalyticsHelper.getInstance().onEvent("DashangSuccess", PrefUtils.getInstance().getInt("RechargeSuccess"));
                                OtherPayDialog.getInstance().showDialog(activity, type, 3, activity.getClass().getSimpleName());
                                break;
                        }

                    } else {
                        // On failure, the first dialog argument is the kind plus three; for
                        // example, arg1 = 2 gives showDialog(activity, 5, 2, name).
                        switch (type) {
                            case 1:
                                OtherPayDialog.getInstance().showDialog(activity, 4, 1, activity.getClass().getSimpleName());
                                break;
                            case 2:
                                OtherPayDialog.getInstance().showDialog(activity, 5, 2, activity.getClass().getSimpleName());
                                break;

                            case 3:
                                OtherPayDialog.getInstance().showDialog(activity, 6, 3, activity.getClass().getSimpleName());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The auth code is included in both toasts, so it is shown on failure as
                        // well.
                        ToastUtils.showToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public <T> Observable.Transformer<T, T> bindUntilEvent(final LifeEvent event) {
        // takeFirst completes after the first matching event, so the cutoff fires once. Because
        // lifeSubject replays its latest value, binding to the event emitted most recently ends
        // the source at once: if PAUSE was last and a stream bound with bindUntilEvent(PAUSE) is
        // subscribed, it completes immediately.
        final Observable<LifeEvent> eventObservable = lifeSubject.takeFirst(new Func1<LifeEvent, Boolean>() {
            @Override
            public Boolean call(LifeEvent lifeEvent) {
                return lifeEvent == event;
            }
        });
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> sourceObservable) {
                // takeUntil subscribes to eventObservable only when the transformed stream is
                // subscribed, so the replay check happens at subscribe time, not when
                // bindUntilEvent is called.
                return sourceObservable.takeUntil(eventObservable);
            }
        };
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy. EventBus throws if the same object registers
        // twice, so subclasses must not register again.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        try {
            // Any failure while setting up multi-window support is swallowed, leaving these fields
            // null or partly set, and creation continues.
            mMultiWindow = new SMultiWindow();
            mMultiWindow.initialize(this);
            mSMultiWindowActivity = new SMultiWindowActivity(this);
            if (mSMultiWindowActivity != null) {
                mSMultiWindowActivity.setStateChangeListener(this);
            }
        } catch (Throwable t) {

        }
        lifeSubject.onNext(LifeEvent.CREATE);
    }

    /**
     * Builds the dialog on first use and reuses it until dismissDialog clears it, so getDialog,
     * hideDialog and setProgress all act on one instance.
     */
    public LoadingDialog getDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this).attachActivity(this);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    /**
     * Does nothing before the first getDialog or showDialog, or after dismissDialog.
     */
    public void setProgress(String progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    /**
     * hide keeps the instance for reuse, unlike dismissDialog, which discards it so that the next
     * showDialog builds a fresh one.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void showDialog() {
        getDialog().show();
    }


    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeSubject.onNext(LifeEvent.RESUME);
        // Paired with MobclickAgent.onPause in onPause so the analytics agent sees matching resume
        // and pause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeSubject.onNext(LifeEvent.START);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifeSubject.onNext(LifeEvent.PAUSE);
        MobclickAgent.onPause(this);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifeSubject.onNext(LifeEvent.STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSMultiWindowActivity != null) {
            mSMultiWindowActivity.setStateChangeListener(null);
        }
        // Clearing queued messages stops pending payment or authorization results from opening
        // dialogs on a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // DESTORY is emitted after super.onDestroy, so streams bound to it end only after the
        // framework's teardown.
        lifeSubject.onNext(LifeEvent.DESTORY);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Required by the multi-window listener; mode, zone and size changes are ignored.
     */
    @Override
    public void onModeChanged(boolean isFreeStyle) {

    }

    @Override
    public void onZoneChanged(int position) {

    }

    @Override
    public void onSizeChanged(Rect rect) {
    }

    /**
     * Every registered activity receives this event, but only those whose runtime simple class
     * name equals the event's name react, so two live instances of the same class would both open
     * the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxOtherPayEventBus(OtherPayTypeDialogEvent event) {
        if (event != null) {
            String activity_name = event.getActivity_name();
            if (activity_name != null && getClass().getSimpleName().equals(activity_name)) {
                OtherPayDialog.getInstance().showDialog(this, event.getOtherPayType(), event.getDialogType(), activity_name);
            }
        }
    }

    /**
     * @param event 充值与打赏弹出对话框;监听Activity name 以及 dialog打开类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPayDialog(PayDialogStatusEvent event) {
        if (event != null) {
            if (getClass().getSimpleName().equals(event.activityName)) {
                switch (event.getType()) {
                    case 2:
                        OpenVipDialog.getInstance().showDialog();
                        break;
                    case 3:
                        RewardBookDialog.getInstance().showDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
