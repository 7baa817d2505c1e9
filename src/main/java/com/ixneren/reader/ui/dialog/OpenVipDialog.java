/*
 * Shows the monthly-membership purchase dialog from one shared instance and turns a duration click
 * into a payment. showMedalDialog first checks the login and the cached account JSON, then
 * inflates the layout. init wires the payment-type radio group, the four duration buttons and the
 * close icon. A duration click calls order, which posts the order through BookApi. On success,
 * order sends the server-signed fields to the WeChat SDK, or runs an Alipay PayTask on a new
 * thread and posts its result to the caller's Handler. context, mHandler, activity_name, api,
 * builder and payType are overwritten on each show and read by later clicks and callbacks, so
 * showMedalDialog must run before any order.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.rxlife.RxAppCompatActivity;
import com.ixneren.reader.gson.ApiCodeException;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.OrderInfoResult;
import com.ixneren.reader.observer.MyPayObserver;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.DialogUtils;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class OpenVipDialog implements View.OnClickListener {

    /**
     * Created lazily and never cleared, so its fields refer to whichever activity last called
     * showMedalDialog.
     */
    private static OpenVipDialog instance = null;

    /**
     * Host activity: supplies the loading dialog around the order request, the dialog owner and
     * the context for PayTask.
     */
    RxAppCompatActivity context;

    Dialog builder;

    /**
     * Rebuilt on each shown dialog; order uses it to check that the app is installed and to send
     * the pay request.
     */
    IWXAPI api;

    /**
     * Filled by the component injection in the constructor, so it is set before any order call.
     */
    @Inject
    BookApi mBookApi;

    private RadioGroup mRadioGroup;

    /**
     * Receives the Alipay result as a Message with what 1, arg1 2 and the result map in obj.
     */
    Handler mHandler;

    int payType;

    /**
     * Sent back unchanged as extData on the WeChat pay request.
     */
    String activity_name;

    private OpenVipDialog() {
        ReaderApplication.getInstance().getComponent().inject(this);
    }

    private View rootView;

    public static OpenVipDialog getInstance() {
        synchronized (OpenVipDialog.class) {
            // Check and creation happen under the class lock, so concurrent first calls still get
            // one object.
            if (instance == null) {
                instance = new OpenVipDialog();
            }
            return instance;
        }
    }

    public void showMedalDialog(RxAppCompatActivity context, Handler mHandler, String activity_name) {
        this.context = context;
        this.activity_name = activity_name;
        // A uid of 0 or less opens login and returns without building any dialog.
        if (UserManager.getInstance().getUserInfo().data.uid <= 0) {
            LoginActivity.startActivity(context);
        } else {
            String info = PrefUtils.getInstance().getString(AppConstants.accountKey);
            if (info != null && !TextUtils.isEmpty(info)) {
                AcountInfoResult result = new Gson().fromJson(info, AcountInfoResult.class);
                // A cached account with old_member 1 and expire 0 gets only a notice with the
                // plan's end time, and no purchase dialog is built.
                if (result.data.month_read.old_member == 1 && result.data.month_read.expire == 0) {
                    // end_time is parsed as a Long and formatted as epoch milliseconds in the
                    // device zone; for example "86400000" prints one day after the epoch.
                    DialogUtils.showDialog(context, "提示", Html.fromHtml("您当前开通了全站包月，暂时不能开通新包月特权，请在全站包月到期后再开通吧。<br/>全站包月到期时间：<br/><font color='red' size='24'>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(result.data.month_read.end_time)) + "</font>"), null, null, "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
            }
            // Assigned only after both checks pass, so a blocked call keeps the previous handler.
            this.mHandler = mHandler;
            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            // Inflated before init, because init finds all its views inside rootView.
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_open_vip, null);
            // builder does not exist yet here; the close listener only reads it at click time,
            // after the assignment below.
            init();
            builder = new Dialog(context, R.style.dialog_noboder);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setContentView(rootView);
            Window dialogWindow = builder.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            Rect frame = new Rect();
            dialogWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
            // Stretches the dialog window to the full display width.
            lp.width = context.getWindowManager().getDefaultDisplay().getWidth();
            // A transparent window background leaves only the layout's own drawing visible.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setAttributes(lp);
            builder.show();
        }
    }

    private void init() {
        View close = rootView.findViewById(R.id.iv_close);
        // 2 = WeChat Pay, 1 = Alipay
        payType = 2;
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        // The preselected button matches payType 2 above, so the field and the UI agree before the
        // user changes anything.
        mRadioGroup.check(R.id.rb_weixin);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button by its position in the group, not its id. For example,
                // the second child sets 1, and any position past the second falls back to 2.
                int childIndex = radioGroup.indexOfChild(radioGroup.findViewById(i));
                switch (childIndex) {
                    case 0:
                        payType = 2;
                        break;
                    case 1:
                        payType = 1;
                        break;
                    default:
                        payType = 2;
                        break;
                }
            }
        });
        rootView.findViewById(R.id.tv_one_month).setOnClickListener(this);
        rootView.findViewById(R.id.tv_three_month).setOnClickListener(this);
        rootView.findViewById(R.id.tv_six_month).setOnClickListener(this);
        rootView.findViewById(R.id.tv_twelve_month).setOnClickListener(this);

        TextView textView = (TextView) rootView.findViewById(R.id.tv_info);
        String info = PrefUtils.getInstance().getString(AppConstants.accountKey);
        if (info != null && !TextUtils.isEmpty(info)) {
            AcountInfoResult result = new Gson().fromJson(info, AcountInfoResult.class);
            // Only status 3 shows the current end time; otherwise tv_info keeps its layout text.
            if (result.data.month_read.status == 3) {
                textView.setText(Html.fromHtml("<font color='#666666' size='24'>当前包月到期时间：</font><br/><font color='red' size='24'>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(result.data.month_read.end_time)) + "</font>"));
            }
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    private void order(int platformType, int type, float totalAmount, long book_id, int count) {
        // A WeChat order stops here with a toast when the app is missing, before any loading
        // dialog or request.
        if (platformType == 2 && !api.isWXAppInstalled()) {
            ToastUtils.show("无法支付，请安装微信！");
            return;
        }
        // Makes the loading dialog non-cancelable while the order request runs; the success path
        // sets it back to cancelable.
        context.getDialog().setCancelable(false);
        context.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("app_key", "YOUR_APP_KEY");
        map.put("access_token", ReaderApplication.getInstance().getToken());
        // Every value is sent as a string; for example, a totalAmount of 0 becomes "0.0".
        map.put("platform", platformType + "");
        map.put("type", type + "");
        map.put("total_amount", totalAmount + "");
        map.put("book_id", book_id + "");
        map.put("count", count + "");
        // Stores the order type in preferences under PAY_TYPE before the request is sent.
        PrefUtils.getInstance().put("PAY_TYPE", type);
        mBookApi.order(map)
                .compose(RxTransformers.<OrderInfoResult>applySchedulers())
                .subscribe(new MyPayObserver<OrderInfoResult>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only an ApiCodeException with code 31723 shows the server message in a
                        // dialog. All other failures get only the base observer's handling.
                        if (e instanceof ApiCodeException) {
                            ApiCodeException ace = (ApiCodeException) e;
                            if (ace.getErrorCode() == 31723) {
                                DialogUtils.showDialog(context, "提示", ace.getMessage(), null, null, "知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                        // Runs for every error, so the loading dialog never stays up after a
                        // failed request.
                        context.hideDialog();
                    }

                    @Override
                    public void onNext(OrderInfoResult orderInfoResult) {
                        // hide rather than dismiss keeps the dialog object, so showDialog can
                        // bring it back later.
                        builder.hide();
                        // The order's total_fee is saved under RechargeSuccess before payment
                        // starts.
                        PrefUtils.getInstance().put("RechargeSuccess", orderInfoResult.data.total_fee);
                        switch (platformType) {
                            case 2:
                                PayReq payReq = new PayReq();
                                payReq.appId = orderInfoResult.data.appid;
                                payReq.partnerId = orderInfoResult.data.partnerid;
                                payReq.prepayId = orderInfoResult.data.prepayid;
                                payReq.nonceStr = orderInfoResult.data.noncestr;
                                // PayReq holds text fields, so the numeric timestamp is
                                // concatenated into a string.
                                payReq.timeStamp = orderInfoResult.data.timestamp + "";
                                payReq.packageValue = orderInfoResult.data.packageX;
                                payReq.sign = orderInfoResult.data.sign;
                                payReq.extData = activity_name + "";
                                api.sendReq(payReq);
                                PrefUtils.getInstance().put("PAY_DIALOG_TYPE", 2);
                                break;
                            case 1:
                                // For Alipay, the sign field carries the whole order string passed
                                // to payV2.
                                final String orderInfo = orderInfoResult.data.sign;
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(context);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        msg.arg1 = 2;
                                        // Delivers the result to the Handler's own thread, which
                                        // the caller chose.
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                break;
                        }
                        context.getDialog().setCancelable(true);
                    }
                });
    }

    /**
     * Maps the tapped button to a month count of 1, 3, 6 or 12, and an unknown id leaves 0. It
     * then orders with type 2, amount 0 and book 0. For example, a three-month tap with Alipay
     * selected calls order(1, 2, 0, 0, 3).
     */
    @Override
    public void onClick(View view) {
        int count = 0;
        switch (view.getId()) {
            case R.id.tv_one_month:
                count = 1;
                break;
            case R.id.tv_three_month:
                count = 3;
                break;
            case R.id.tv_six_month:
                count = 6;
                break;
            case R.id.tv_twelve_month:
                count = 12;
                break;
        }
        order(payType, 2, 0, 0, count);

    }

    /**
     * Re-shows the last built dialog, such as after onNext hid it. It does nothing before the
     * first successful showMedalDialog.
     */
    public void showDialog() {
        if (builder != null) {
            builder.show();
        }
    }

}
