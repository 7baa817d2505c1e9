/*
 * Collects a tip amount and a payment method in a bottom sheet, then creates an order and hands it
 * to the chosen payment SDK. showMedalDialog sends users whose uid is not positive to login;
 * otherwise it inflates the view, and init binds the radio group to payType and the amount buttons
 * to click. click maps each button to a fixed amount or to the custom one and calls order. order
 * posts the request through BookApi; on success it hides the sheet and either runs Alipay on a
 * worker thread, reporting back through the caller's Handler, or sends a WeChat PayReq. showDialog
 * shows the hidden sheet again, and dismissing it clears the shared instance.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.rxlife.RxAppCompatActivity;
import com.ixneren.reader.model.OrderInfoResult;
import com.ixneren.reader.model.request.SendVoucherData;
import com.ixneren.reader.observer.MyPayObserver;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Bottom-sheet dialog for tipping a book with WeChat Pay or Alipay. There is one shared instance
 * until its Dialog is dismissed, and each showMedalDialog call replaces the host activity, handler,
 * view and Dialog.
 */
public class RewardBookDialog implements View.OnClickListener {
    /**
     * Set back to null by the dismiss listener, so the next getInstance builds and injects a new
     * object.
     */
    private static RewardBookDialog instance = null;
    /**
     * Filled by the component injection in the constructor; order calls it for every request.
     */
    @Inject
    BookApi mBookApi;
    /**
     * Host from the latest showMedalDialog; order uses it for the progress dialog and as the
     * Alipay PayTask context.
     */
    RxAppCompatActivity mActivity;
    /**
     * Receives the Alipay result from the payment thread as a Message with what 1, arg1 3 and the
     * result map as obj.
     */
    Handler mHandler;
    IWXAPI api;//微信支付
    /**
     * 1 means Alipay and 2 means WeChat; any other checked id also falls back to 2.
     */
    int payType;
    Dialog builder;
    private View rootView;
    public SendVoucherData sendVoucherData;
    private RadioGroup mRadioGroup;
    private int[] prices = new int[]{10, 30, 50, 100, 300, 500};
    /**
     * Simple class name of the host, sent to WeChat as the request's extData.
     */
    String activity_name;
    EditText mEditTextCustom;
    TextView mTextViewCustom;

    private RewardBookDialog() {
        ReaderApplication.getInstance().getComponent().inject(this);
    }

    public static RewardBookDialog getInstance() {
        // Locking on the class keeps two threads from each creating an instance.
        synchronized (RewardBookDialog.class) {
            if (instance == null) {
                instance = new RewardBookDialog();
            }
            return instance;
        }
    }

    public void showMedalDialog(RxAppCompatActivity activity, Handler mHandler) {
        this.mActivity = activity;
        this.mHandler = mHandler;
        activity_name = mActivity.getClass().getSimpleName();
        // A uid of zero or less counts as logged out: the login screen opens and no dialog is
        // built or shown.
        if (UserManager.getInstance().getUserInfo().data.uid <= 0) {
            LoginActivity.startActivity(mActivity);
        } else {
            api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_vote_reward, null);
            // Must run after rootView is inflated, because init finds every view inside it and
            // reads mActivity.
            init();
            builder = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
            builder.addContentView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);

            // Pins the window to the bottom edge and stretches it to the display width.
            setParams(builder);
            builder.setContentView(rootView);
            // hide() keeps the instance for showDialog; a dismissal drops it, so it keeps no
            // finished activity.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    instance = null;
                }
            });
            builder.show();
        }
    }

    /**
     * y 0 keeps the sheet flush with the bottom; the width is read from the host's default
     * display.
     */
    private void setParams(Dialog dialog) {
        Window win = dialog.getWindow();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        win.setGravity(Gravity.BOTTOM); //默认从底部进入
        WindowManager.LayoutParams params = win.getAttributes();
        params.y = 0;
        params.width = display.getWidth();
        win.setAttributes(params);
    }

    private void init() {
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_weixin:
                        payType = 2;
                        break;
                    case R.id.rb_alipay:
                        payType = 1;
                        break;
                    default:
                        payType = 2;
                        break;
                }
            }
        });
        // Checking rb_weixin fires the listener above, so payType is 2 before any amount can be
        // tapped.
        mRadioGroup.check(R.id.rb_weixin);

        // The close icon goes through onClick, which acts only when the host is a
        // BookDetailActivity.
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);

        // Amount buttons and the custom field are wired only for BookDetailActivity, because click
        // needs its getBookId; with any other host they stay inert.
        if (mActivity instanceof BookDetailActivity) {
            final BookDetailActivity mActivity = (BookDetailActivity) this.mActivity;
            // throttleFirst passes the first tap and drops any further taps within the next 500
            // ms, so a double tap places one order.
            RxView.clicks(rootView.findViewById(R.id.tv_1)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    click(R.id.tv_1, mActivity);
                }
            });
            RxView.clicks(rootView.findViewById(R.id.tv_2)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    click(R.id.tv_2, mActivity);
                }
            });
            RxView.clicks(rootView.findViewById(R.id.tv_3)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    click(R.id.tv_3, mActivity);
                }
            });
            RxView.clicks(rootView.findViewById(R.id.tv_4)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    click(R.id.tv_4, mActivity);
                }
            });
            RxView.clicks(rootView.findViewById(R.id.tv_5)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    click(R.id.tv_5, mActivity);
                }
            });
            RxView.clicks(rootView.findViewById(R.id.tv_6)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    click(R.id.tv_6, mActivity);
                }
            });

            mEditTextCustom = (EditText) rootView.findViewById(R.id.et_custom);
            mTextViewCustom = (TextView) rootView.findViewById(R.id.tv_7);
            // The custom button starts disabled and is enabled only while the field holds text.
            mTextViewCustom.setEnabled(false);
            RxView.clicks(mTextViewCustom).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    click(R.id.tv_7, mActivity);
                }
            });
            mEditTextCustom.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Mirrors the field into the button label: input 25 gives an enabled button
                    // reading 25元, while empty input disables it and shows 0元.
                    String money = mEditTextCustom.getText().toString().trim();
                    if (money.length() > 0) {
                        mTextViewCustom.setEnabled(true);
                        mTextViewCustom.setBackgroundResource(R.drawable.tv_dashang_bg_pressed);
                        mTextViewCustom.setTextColor(Color.WHITE);
                        mTextViewCustom.setText(Integer.parseInt(money) + "元");
                    } else {
                        mTextViewCustom.setEnabled(false);
                        mTextViewCustom.setBackgroundResource(R.drawable.tv_gray_bg_normal);
                        mTextViewCustom.setText("0元");
                        mTextViewCustom.setTextColor(Color.GRAY);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Turns a view id into an order with the current payType, type 1 and count 0, parsing the
     * host's book id as an int; an exception thrown here ends the tap without an order.
     */
    final void click(int viewId, BookDetailActivity mActivity) {
        try {
            switch (viewId) {
                case R.id.iv_close:
                    builder.dismiss();
                    break;
                case R.id.tv_1:
                    // The fixed buttons pass their amount unchanged, so tv_1 sends total_amount
                    // 200 and tv_6 sends 18800.
                    order(payType, 1, 200, Integer.parseInt(mActivity.getBookId()), 0);
                    break;
                case R.id.tv_2:
                    order(payType, 1, 800, Integer.parseInt(mActivity.getBookId()), 0);
                    break;
                case R.id.tv_3:
                    order(payType, 1, 1800, Integer.parseInt(mActivity.getBookId()), 0);
                    break;
                case R.id.tv_4:
                    order(payType, 1, 5800, Integer.parseInt(mActivity.getBookId()), 0);
                    break;
                case R.id.tv_5:
                    order(payType, 1, 8800, Integer.parseInt(mActivity.getBookId()), 0);
                    break;
                case R.id.tv_6:
                    order(payType, 1, 18800, Integer.parseInt(mActivity.getBookId()), 0);
                    break;
                case R.id.tv_7:
                    // The custom amount is multiplied by 100: input 5 sends total_amount 500,
                    // while empty input or zero places no order.
                    String money = mEditTextCustom.getText().toString().trim();
                    if (!TextUtils.isEmpty(money)) {
                        int moneyInt = Integer.parseInt(money);
                        if (moneyInt > 0) {
                            order(payType, 1, moneyInt*100, Integer.parseInt(mActivity.getBookId()), 0);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the form for BookApi.order from the arguments plus the app key and access token;
     * platform also decides which SDK receives the server's reply.
     */
    private void order(int platform, int type, int totalAmount, long book_id, int gold_pay) {
        //微信支付
        if (payType == 2 && !api.isWXAppInstalled()) {
            // WeChat Pay needs the WeChat app installed; without it only a toast appears and no
            // request is sent.
            ToastUtils.showToast("无法支付，请安装微信！");
            return;
        }
        // The progress dialog cannot be cancelled while the request runs; onNext makes it
        // cancellable again, while onError only hides it.
        mActivity.getDialog().setCancelable(false);
        mActivity.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("app_key", "YOUR_APP_KEY");
        map.put("access_token", ReaderApplication.getInstance().getToken());
        map.put("platform", platform + "");
        map.put("type", type + "");
        map.put("total_amount", totalAmount + "");
        map.put("book_id", book_id + "");
        map.put("count", gold_pay + "");
        // Saved before the request, so it is stored even when the request fails.
        PrefUtils.getInstance().put("PAY_TYPE", platform);
        mBookApi.order(map)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new MyPayObserver<OrderInfoResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mActivity.hideDialog();
                    }

                    @Override
                    public void onNext(final OrderInfoResult model) {
                        // hide rather than dismiss keeps the Dialog and the shared instance, so
                        // showDialog can bring the sheet back.
                        builder.hide();
                        // The server's total_fee is kept under RechargeSuccess before either
                        // payment flow starts.
                        PrefUtils.getInstance().put("RechargeSuccess", model.data.total_fee);
                        switch (platform) {
                            case 1://支付宝

                                final String sign = model.data.sign;
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread, and the result map reaches the host only through
                                // mHandler.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(mActivity);
                                        Map<String, String> result = alipay.payV2(sign, true);
                                        Log.i("msp", result.toString());
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        msg.arg1 = 3;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                new Thread(payRunnable).start();

                                break;
                            case 2://微信
                                // Copies the server's prepay fields into the request; the numeric
                                // timestamp is turned into a string.
                                PayReq req = new PayReq();
                                req.appId = model.data.appid;
                                req.partnerId = model.data.partnerid;
                                req.prepayId = model.data.prepayid;
                                req.nonceStr = model.data.noncestr;
                                req.timeStamp = model.data.timestamp + "";
                                req.packageValue = model.data.packageX;
                                req.sign = model.data.sign;
                                req.extData = activity_name + "";
                                // Stores 3 under PAY_DIALOG_TYPE before the request goes to
                                // WeChat.
                                PrefUtils.getInstance().put("PAY_DIALOG_TYPE", 3);
                                api.sendReq(req);
                                break;
                        }
                        mActivity.getDialog().setCancelable(true);
                    }
                });
    }

    /**
     * Shows the sheet again after a successful order hid it; does nothing until showMedalDialog
     * has built a Dialog on this instance.
     */
    public void showDialog() {
        if (builder != null) {
            builder.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from hosts other than BookDetailActivity are ignored, because click needs the
        // book id.
        if (mActivity instanceof BookDetailActivity) {
            final BookDetailActivity mActivity = (BookDetailActivity) this.mActivity;
            click(view.getId(), mActivity);
        }
    }
}
