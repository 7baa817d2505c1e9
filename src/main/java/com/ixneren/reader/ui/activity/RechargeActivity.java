/*
 * Runs the recharge screen: the user picks a payment channel (payType 1 or 2) and an amount,
 * either one of six presets or a typed whole number. The pay button's text and enabled state
 * follow those choices. On tap it checks the amount, and for channel 2 that the WeChat app is
 * installed, then asks the presenter for an order. showThirdPayView then hands the order to
 * Alipay's PayTask on a worker thread or to the WeChat API. getVoucher builds each preset button's
 * HTML label, either from server ranges or from built-in tiers chosen by isFirstCharge.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.alipay.sdk.app.PayTask;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.OrderInfoResult;
import com.ixneren.reader.ui.contract.RechargeContract;
import com.ixneren.reader.ui.presenter.RechargePresenter;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.view.MyRadioGroup;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * 充值中心
 */

public class RechargeActivity extends BaseActivity implements RechargeContract.View {
    public final String TAG = RechargeActivity.class.getSimpleName();
    @Bind(R.id.rg_pay_type)
    RadioGroup rg_pay_type;

    @Bind(R.id.rb_weixin)
    RadioButton rb_weixin;

    @Bind(R.id.rb_alipay)
    RadioButton rb_alipay;

    @Bind(R.id.rg_recharge)
    MyRadioGroup rg_recharge;

    @Bind(R.id.rb_charge1)
    RadioButton rb_recharge1;
    @Bind(R.id.rb_charge2)
    RadioButton rb_recharge2;
    @Bind(R.id.rb_charge3)
    RadioButton rb_recharge3;
    @Bind(R.id.rb_charge4)
    RadioButton rb_recharge4;
    @Bind(R.id.rb_charge5)
    RadioButton rb_recharge5;
    @Bind(R.id.rb_charge6)
    RadioButton rb_recharge6;


    @Bind(R.id.et_custom_recharge)
    EditText et_custom_recharge;
    /**
     * 立即支付
     */
    @Bind(R.id.tv_recharge)
    TextView tv_recharge;
    /**
     * Entry i belongs to button rb_charge(i+1) and matches the value the preset switch assigns to
     * it; both label loops read it by index.
     */
    private int[] prices = new int[]{10, 30, 50, 100, 300, 500};
    /**
     * Stays true unless the cached account says otherwise; it selects first_pay or second_pay
     * ranges and the default label text.
     */
    private boolean isFirstCharge = true;
    /**
     * Whole amount shown on the pay button; it is multiplied by 100 only when the order is placed.
     */
    int rechargeValue;
    /**
     * 1 means the alipay button, 2 the weixin button; set by the pay-type listener, then read on
     * tap and again when the order returns.
     */
    int payType;

    @Inject
    RechargePresenter mPresenter;
    /**
     * Created in initDatas; used for the installed-app check on tap and to send the payment
     * request.
     */
    IWXAPI api;

    public static void startActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, RechargeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("充值中心");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // Attaching lets the presenter call back showRechargePresentCoupon, showThirdPayView and
        // showError on this view.
        mPresenter.attachView(this);
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void configViews() {
        rb_alipay.setText(Html.fromHtml(getString(R.string.pay_alipay)));

        rb_weixin.setText(Html.fromHtml(getString(R.string.pay_weixin)));

        // Touching the custom field drops any preset choice and disables the pay button until a
        // number is typed. Returning false leaves the touch to the EditText, so it still takes
        // focus and shows the cursor.
        et_custom_recharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rg_recharge.clearCheck();
                    tv_recharge.setText("立即支付：0元");
                    tv_recharge.setEnabled(false);
                }
                return false;
            }
        });
        // Only the Done action is consumed, after the keyboard is hidden; other actions return
        // false and keep their default handling.
        et_custom_recharge.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 键盘“完成”按钮
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 收起键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        et_custom_recharge.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Reads the field itself rather than s and parses it. "25" enables the
                        // button with text 立即支付：25元, "0" disables it with the 0 label, and empty
                        // text disables it with 立即支付：0元, the exact text the tap handler treats as
                        // no amount.
                        String cuValue = et_custom_recharge.getText().toString().trim();
                        if (!TextUtils.isEmpty(cuValue)) {
                            rechargeValue = Integer.parseInt(cuValue);
                            if (rechargeValue > 0) {
                                //可以支付
                                tv_recharge.setEnabled(true);
                            } else if (rechargeValue == 0) {
                                //不可支付
                                tv_recharge.setEnabled(false);
                            } else {
                                //不可支付
                                tv_recharge.setEnabled(false);
                            }
                            tv_recharge.setText("立即支付：" + rechargeValue + "元");

                        } else {
                            //不可支付
                            tv_recharge.setEnabled(false);
                            tv_recharge.setText("立即支付：0元");
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }
        );

        rg_recharge.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                //单选按钮切换的时候，清空自定义金额输入
                et_custom_recharge.setText("");
                et_custom_recharge.clearFocus();
                // 每当单选按钮切换的时候执行该方法
                switch (checkedId) {
                    // These amounts must stay equal to the prices array, or a button's label would
                    // differ from what gets charged.
                    case R.id.rb_charge1:
                        rechargeValue = 10;
                        break;
                    case R.id.rb_charge2:
                        rechargeValue = 30;
                        break;
                    case R.id.rb_charge3:
                        rechargeValue = 50;
                        break;
                    case R.id.rb_charge4:
                        rechargeValue = 100;
                        break;
                    case R.id.rb_charge5:
                        rechargeValue = 300;
                        break;
                    case R.id.rb_charge6:
                        rechargeValue = 500;
                        break;
                }
                tv_recharge.setEnabled(true);
                tv_recharge.setText("立即支付：" + rechargeValue + "元");
            }
        });

        // Both listeners are set before the default checks below, so those checks fire them and
        // leave payType 2 and rechargeValue 30 before any tap.
        rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // 每当单选按钮切换的时候执行该方法
                switch (checkedId) {
                    case R.id.rb_alipay:
                        //当选中支付宝按钮的时候执行的
                        payType = 1;
                        break;
                    case R.id.rb_weixin:
                        payType = 2;
                        break;
                }
            }
        });
        //默认选中微信充值
        rg_pay_type.check(R.id.rb_weixin);

        //默认选中30元充值
        rg_recharge.check(R.id.rb_charge2);
        // throttleFirst keeps the first tap in each 500 ms window and drops the rest, so quick
        // double taps place one order.
        RxView.clicks(tv_recharge).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The amount is refused only when the label is exactly the zero text that the
                // touch listener and text watcher set.
                if (tv_recharge.getText().equals("立即支付：0元")) {
                    //不可支付，提示
                    ToastUtils.show("请选择支付金额");
                } else {
                    if (payType == 2 && !api.isWXAppInstalled()) {
                        ToastUtils.show("无法支付，请安装微信！");
                    } else {
                        // The loading dialog cannot be dismissed while the order is pending;
                        // showThirdPayView or showError makes it cancelable again.
                        getDialog().setCancelable(false);
                        showDialog();
                        // The amount goes out as a string of rechargeValue times 100, so choosing
                        // 30 sends "3000"; the other arguments are fixed.
                        mPresenter.order(payType, 0, rechargeValue * 100 + "", 0L, 0);
                    }
                }
            }
        });
        // Runs before the coupon request so isFirstCharge is already set when the response picks
        // first_pay or second_pay.
        initSomeView();
        mPresenter.getRechargePresentCoupon();
    }

    /**
     * 初始化一些自定义的 非规则view
     */
    private void initSomeView() {

        // Cached account JSON; when it is null or empty, isFirstCharge keeps its default of true.
        String sp_str_account_info = PrefUtils.getInstance().getString(AppConstants.accountKey);
        if (sp_str_account_info != null && !TextUtils.isEmpty(sp_str_account_info)) {
            AcountInfoResult acountInfoResult = new Gson().fromJson(sp_str_account_info, AcountInfoResult.class);
            isFirstCharge = acountInfoResult.data.first_pay == 1;
        }

        String packName = getPackageName();
        if (!isFirstCharge) {
            // Hides the badges iv_superscript1 to iv_superscript7. An id that does not exist gives
            // 0, findViewById then returns null, and instanceof skips it.
            for (int i = 0; i < 7; i++) {
                int imageViewId = getResources().getIdentifier("iv_superscript" + (i + 1), "id", packName);
                View ib = findViewById(imageViewId);
                if (ib instanceof ImageView) {
                    ((ImageView) ib).setVisibility(View.GONE);
                }
            }
        }
        /**
         * 处理 普通用户的支付文案
         */
        for (int i = 0; i < 6; i++) {
            // Passing a null list makes getVoucher use its built-in text, so the labels read
            // sensibly before the server answers.
            int rbChargeId = getResources().getIdentifier("rb_charge" + (i + 1), "id", packName);
            View view = findViewById(rbChargeId);
            if (view instanceof TextView) {
                TextView rb_charge = (TextView) view;
                String voucher = getVoucher(null, prices[i]);
                if (voucher != null)
                    rb_charge.setText(Html.fromHtml(voucher));
            }
        }
    }


    @Override
    public void showRechargePresentCoupon(CommonConfigData commonConfigData) {
        String packageName = getPackageName();
        // The guard tests that first_pay is non-empty even when second_pay is the list used below.
        if (commonConfigData != null && commonConfigData.data != null && commonConfigData.data.deposit.first_pay.size() > 0) {
            /**
             * 判断是否是第一次支付
             */
            List<CommonConfigData.DataBean.DepositBean.PayBean> pays = null;
            if (isFirstCharge)
                pays = commonConfigData.data.deposit.first_pay;
            else
                pays = commonConfigData.data.deposit.second_pay;
            for (int i = 0; i < 6; i++) {
                int rbChargeId = getResources().getIdentifier("rb_charge" + (i + 1), "id", packageName);
                View view = findViewById(rbChargeId);
                if (view instanceof TextView) {
                    TextView rb_charge = (TextView) view;
                    // A non-null list never falls back to the built-in text; an amount outside
                    // every range gets an empty string, which leaves that button with an empty
                    // label.
                    String voucher = getVoucher(pays, prices[i]);
                    if (voucher != null)
                        rb_charge.setText(Html.fromHtml(voucher));
                }
            }
        }
    }

    @Override
    public void showThirdPayView(final OrderInfoResult orderInfoResult) {
        // Stores total_fee under RechargeSuccess before either payment starts.
        PrefUtils.getInstance().put("RechargeSuccess", orderInfoResult.data.total_fee);
        // Reads payType when the order returns, not when it was placed.
        switch (payType) {
            case 1:
                final String sign = orderInfoResult.data.sign;
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks until the payment finishes, which is why it runs on the
                        // thread started below. Its result map is posted to mHandler as what 1,
                        // arg1 1 for handling there.
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        Map<String, String> result = alipay.payV2(sign, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        msg.arg1 = 1;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case 2:
                // Each field is copied from the order response; only the timestamp needs
                // converting to a string.
                PayReq payReq = new PayReq();
                payReq.appId = orderInfoResult.data.appid;
                payReq.partnerId = orderInfoResult.data.partnerid;
                payReq.prepayId = orderInfoResult.data.prepayid;
                payReq.nonceStr = orderInfoResult.data.noncestr;
                payReq.timeStamp = orderInfoResult.data.timestamp + "";
                payReq.packageValue = orderInfoResult.data.packageX;
                payReq.sign = orderInfoResult.data.sign;
                payReq.extData = TAG + "";
                //标记支付的对话框是哪里调取的
                PrefUtils.getInstance().put("PAY_DIALOG_TYPE", 1);

                // The PAY_DIALOG_TYPE value of 1 stored just before marks which dialog started
                // this payment.
                api.sendReq(payReq);
                break;
        }
        //恢复对话框可取消
        getDialog().setCancelable(true);
    }

    /**
     * @param amountData 从服务器请求回来的数据，按最低价格和最高价格匹配
     * @param value      充值金额（元）
     */
    public String getVoucher(List<CommonConfigData.DataBean.DepositBean.PayBean> amountData, int value) {
        // The first bean whose inclusive min..max range contains value decides the label, so
        // overlapping ranges resolve in list order. A positive ratio wins over amount: value 50
        // with ratio 2 gives 5000 K币 and a gift of 100. With ratio 0 an amount of 0 means no gift,
        // and any other amount is shown as given.
        if (amountData != null) {
            int size = amountData.size();
            for (int i = 0; i < size; i++) {
                CommonConfigData.DataBean.DepositBean.PayBean payBean = amountData.get(i);
                int amount = payBean.amount;
                int ratio = payBean.ratio;
                int minPrice = payBean.min;
                int maxPrice = payBean.max;
                if (minPrice <= value && value <= maxPrice) {
                    if (ratio > 0) {
                        return "<big>" + value * 100 + "K币</big><br/><small>赠送" + ratio * value + "代金券</small><br/>\u00a5" + value;
                    }
                    if (amount == 0) {
                        //说明没有赠送代金券
                        return "<big>" + value * 100 + "K币</big><br/><small>不赠送代金券</small><br/>\u00a5" + value;
                    }
                    return "<big>" + value * 100 + "K币</big><br/><small>赠送" + amount + "代金券</small><br/>\u00a5" + value;
                }
            }
            return "";
        }
        //没有服务器数据时使用默认文案
        String content = "<big>" + value * 100;
        // For a first charge the gift equals the K币 figure, so 50 gives 5000 and 5000. Otherwise
        // the tiers below apply: under 30 nothing, 30 gets 150, 50 gets 500, 100 gets 1500, 300
        // gets 6000, and 500 or more gets 10000.
        if (isFirstCharge) {
            return content + ("K币</big><br/><small>赠送" + value * 100 + "代金券</small><br/>\u00a5" + value);
        } else {
            /**
             * 普通用户 小于30元不赠送代金券，大于等于30小于50元赠送150，大于等于50小于100赠送500，大于等于100小于300赠送1500，大于等于300小于500赠送6000，大于等于500赠送10000
             */
            if (value < 30) {
                return content += ("K币</big><br/><small>不赠送代金券" + "</small><br/>\u00a5" + value);
            } else if (value >= 30 && value < 50) {
                return content += ("K币</big><br/><small>赠送150代金券" + "</small>" + "<br/>\u00a5" + value);
            } else if (value >= 50 && value < 100) {
                return content += ("K币</big><br/><small>赠送500代金券" + "</small><br/>\u00a5" + value);
            } else if (value >= 100 && value < 300) {
                return content += ("K币</big><br/><small>赠送1500代金券" + "</small><br/>\u00a5" + value);
            } else if (value >= 300 && value < 500) {
                return content += ("K币</big><br/><small>赠送6000代金券" + "</small><br/>\u00a5" + value);
            } else if (value >= 500) {
                return content += ("K币</big><br/><small>赠送10000代金券" + "</small><br/>\u00a5" + value);
            }
        }
        return content;
    }

    @Override
    public void showError(Exception e) {
        // 下单失败：收起不可取消的加载框
        getDialog().setCancelable(true);
        hideDialog();
    }

    @Override
    public void complete() {

    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy so a late presenter result does not reach this finished
        // view.
        if (mPresenter != null) mPresenter.detachView();
        super.onDestroy();

    }
}
