/*
 * Shows a recharge dialog that offers fixed coin bundles or a typed amount and starts a WeChat or
 * Alipay payment for the chosen one. showMedalDialog binds the host activity and handler, sends
 * the user to login if there is no account id, then builds the view, starts the voucher-tier
 * request and shows the dialog. A tap on a bundle or on the custom button goes to order, which
 * posts the order to BookApi and hands the server's reply to the chosen payment SDK. A single
 * shared instance holds the activity, handler and dialog from the latest showMedalDialog call.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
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
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class RechargeBookCurrencyDialog implements TextWatcher, View.OnClickListener {

    /**
     * Shared by every caller, so each showMedalDialog call replaces the activity, handler, dialog
     * and view kept from the previous one.
     */
    private static RechargeBookCurrencyDialog instance = null;
    @Inject
    BookApi mBookApi;
    Handler mHandler;
    RxAppCompatActivity context;
    Dialog builder;
    private View rootView;
    private RadioGroup mRadioGroup;
    private ListView mListView;
    private TextView btnCoustom;
    private EditText btnEditText;

    String activity_name;

    /**
     * Null until getVoucherData answers; getVoucher uses its built-in tiers while it is null.
     */
    public SendVoucherData sendVoucherData;

    private RechargeBookCurrencyDialog() {
        ReaderApplication.getInstance().getComponent().inject(this);
    }

    public static RechargeBookCurrencyDialog getInstance() {
        synchronized (RechargeBookCurrencyDialog.class) {
            if (null == instance) {
                instance = new RechargeBookCurrencyDialog();
            }
            return instance;
        }
    }

    /**
     * Must be called again for each new activity: it rebuilds the view and a new Dialog every
     * time, while showDialog only re-shows the one last built.
     */
    public void showMedalDialog(RxAppCompatActivity context, Handler mHandler, String activity_name) {
        this.context = context;
        this.mHandler = mHandler;
        this.activity_name = activity_name;
        // A non-positive uid counts as logged out: login starts and no dialog or WeChat API is
        // created, so fields from an earlier call stay as they were.
        if (UserManager.getInstance().getAccount().data.uid <= 0) {
            LoginActivity.startActivity(context);
            return;
        }
        // Created before anything can be ordered, because order checks the WeChat install and
        // sends the pay request through this object.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        //inflate & load Data
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_currency, null);
        loadVoucherData();

        init();

        // The dialog can be dismissed by back or an outside tap as well as by the close icon
        // handled in onClick.
        builder = new Dialog(context, R.style.CustomDialog);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setContentView(rootView);

        Window window = builder.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // Widens the dialog to the full display width; with the transparent background only the
        // inflated layout's own drawing is visible.
        attr.width = context.getWindowManager().getDefaultDisplay().getWidth();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attr);

        builder.show();

    }

    /**
     * Bundle prices in yuan; each one is shown and ordered as price * 100 coins, so 30 becomes
     * 3000.
     */
    int[] prices = new int[]{10, 30, 50, 100, 300, 500};
    /**
     * 2 selects WeChat and 1 Alipay; order reads this field for the WeChat install check.
     */
    int payType;

    /**
     * The server's voucher tiers (getVoucherData). The list is redrawn with them once they arrive;
     * until then, or without them, getVoucher uses its built-in tiers.
     */
    private void loadVoucherData() {
        mBookApi.getVoucherData(ReaderApplication.getInstance().getToken())
                .compose(RxTransformers.<SendVoucherData>applySchedulers())
                .subscribe(new MyPayObserver<SendVoucherData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(SendVoucherData data) {
                        // Relies on init having already set the list adapter; redrawing makes
                        // every row call getVoucher again with the server tiers.
                        sendVoucherData = data;
                        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    }
                });
    }

    private void init() {
        //1 支付宝    2 微信
        payType = 2;
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        // WeChat is checked to match payType = 2, which init sets just before.
        mRadioGroup.check(R.id.rb_weixin);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps by child position, not view id: the first button gives 2 (WeChat), the
                // second gives 1 (Alipay), and anything else falls back to WeChat.
                int index = group.indexOfChild(group.findViewById(checkedId));
                switch (index) {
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
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per fixed price; the server tiers change only the label text, not the
                // number of rows.
                return prices.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through the ViewHolder tag, so both text views are set again
                // on every call to clear values from a reused row.
                int price = prices[position];
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_recharge, null);
                    holder.tv_coin = (TextView) convertView.findViewById(R.id.tv_coin_value);
                    holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Coin count is the price times 100, e.g. 50 shows 5000, while tv_price shows the
                // yuan price and voucher line from getVoucher.
                holder.tv_coin.setText(price * 100 + "");
                holder.tv_price.setText(getVoucher(price));
                return convertView;
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the bundle as a coin amount string, e.g. the 100 row orders "10000", with
                // type, book id and count all 0.
                order(payType, 0, prices[position] * 100 + "", 0, 0);
            }
        });

        btnCoustom = (TextView) rootView.findViewById(R.id.tv_btn_coustom);
        // Stays disabled until onTextChanged sees non-empty input.
        btnCoustom.setEnabled(false);
        btnEditText = (EditText) rootView.findViewById(R.id.et_bookMoney);

        View dialogClose = rootView.findViewById(R.id.iv_dialog_close);

        btnCoustom.setOnClickListener(this);
        btnEditText.setOnClickListener(this);
        dialogClose.setOnClickListener(this);

        btnEditText.addTextChangedListener(this);


    }

    static class ViewHolder {
        TextView tv_coin;
        TextView tv_price;
    }


    /**
     * Builds the price label: "¥" plus the amount, then a line saying how many vouchers come with
     * it.
     */
    public String getVoucher(int money) {
        if (sendVoucherData != null) {
            int amount;
            List<SendVoucherData.DataBean> data = sendVoucherData.data;
            for (int i = 0; i < data.size(); i++) {
                SendVoucherData.DataBean dataBean = data.get(i);
                amount = dataBean.amount;
                int min = dataBean.min;
                int max = dataBean.max;
                // Tiers are inclusive at both ends and checked in server order, so the first range
                // containing the amount wins, e.g. 50 matches a 30..50 tier before a 50..99 one.
                if (min <= money && money <= max) {
                    if (amount == 0) {
                        return ("¥" + money + "\n不赠送代金券");
                    } else {
                        return ("¥" + money + "\n赠送" + amount + "代金券");
                    }
                }

            }
            // No server tier covers the amount, so the label is left empty.
            return "";
        } else {
            // Built-in tiers: below 30 gives none, 30 to 49 gives 150, 50 to 99 gives 500, 100 to
            // 299 gives 1500, 300 to 499 gives 6000 and 500 or more gives 10000; e.g. 120 falls in
            // the 1500 tier.
            String voucher = "¥" + money;
            if (money < 30) {
                voucher = voucher + "\n不赠送代金券";
            } else if (money >= 30 && money < 50) {
                voucher = voucher + "\n赠送150代金券";
            } else if (money >= 50 && money < 100) {
                voucher = voucher + "\n赠送500代金券";
            } else if (money >= 100 && money < 300) {
                voucher = voucher + "\n赠送1500代金券";
            } else if (money >= 300 && money < 500) {
                voucher = voucher + "\n赠送6000代金券";
            } else if (money >= 500) {
                voucher = voucher + "\n赠送10000代金券";
            }
            return voucher;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                builder.dismiss();
                break;
            case R.id.tv_btn_coustom:
                // The typed number is in yuan and is sent as coins, e.g. "25" orders "2500";
                // empty, zero, negative or unparsable input sends no order.
                String text = btnEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    try {
                        int buyBooksNums = Integer.parseInt(text);
                        if (buyBooksNums > 0) {
                            order(payType, 0, buyBooksNums * 100 + "", 0, 0);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }


    IWXAPI api;

    /**
     * platform picks the SDK branch in onNext, while the WeChat install check reads the payType
     * field; every call here passes payType, so the two agree.
     */
    final void order(int platform, int type, String totalAmount, long bookId, int count) {
        // Without WeChat installed the order is never posted, so no progress dialog is shown and
        // no order is created.
        if (payType == 2) {//微信支付
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToast("无法支付，请安装微信！");
                return;
            }
        }
        context.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("app_key", "YOUR_APP_KEY");
        map.put("access_token", ReaderApplication.getInstance().getToken());
        map.put("platform", platform + "");
        map.put("type", type + "");
        map.put("total_amount", totalAmount + "");
        map.put("book_id", bookId + "");
        map.put("count", count + "");
        // The platform is saved to preferences before the request goes out, so it is stored even
        // if the order then fails.
        PrefUtils.getInstance().put("PAY_TYPE", platform);
        mBookApi.order(map).compose(RxTransformers.applySchedulers()).subscribe(new MyPayObserver<OrderInfoResult>() {
            @Override
            public void onCompleted() {
                context.hideDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                context.hideDialog();
            }

            @Override
            public void onNext(OrderInfoResult orderInfoResult) {
                // hide rather than dismiss keeps the dialog so showDialog can bring it back after
                // payment.
                builder.hide();
                // Stores the fee the server reports for this order, not the amount that was
                // requested.
                PrefUtils.getInstance().put("RechargeSuccess", orderInfoResult.data.total_fee);
                switch (platform) {
                    case 1://支付宝
                        final String orderInfo = orderInfoResult.data.sign;   // 订单信息
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 waits for the Alipay result, so it runs on a new thread
                                // and the result map reaches the UI through mHandler.
                                PayTask alipay = new PayTask(context);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                msg.arg1 = 1;
                                // The handler receives what = 1, arg1 = 1 and the Alipay result
                                // map as obj.
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        break;
                    case 2://微信
                        PayReq req = new PayReq();
                        req.appId = orderInfoResult.data.appid;
                        req.partnerId = orderInfoResult.data.partnerid;
                        req.prepayId = orderInfoResult.data.prepayid;
                        req.nonceStr = orderInfoResult.data.noncestr;
                        // WeChat expects the timestamp as a string, so the server's value is
                        // concatenated into one.
                        req.timeStamp = orderInfoResult.data.timestamp + "";
                        req.packageValue = orderInfoResult.data.packageX;
                        req.sign = orderInfoResult.data.sign;
                        // Concatenation turns a null activity_name into the text "null" rather
                        // than leaving extData null.
                        req.extData = activity_name + "";
                        // Preference flag set just before the WeChat request is sent.
                        PrefUtils.getInstance().put("PAY_DIALOG_TYPE", 1);
                        api.sendReq(req);
                        break;
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the field itself rather than s, trimmed, so input that is only spaces counts as
        // empty.
        String inputStr = btnEditText.getText().toString().trim();
        if (inputStr.length() > 0) {
            btnCoustom.setEnabled(true);
            btnCoustom.setBackgroundResource(R.drawable.selector_btn_status);
            // The button shows the yuan amount and voucher line for the typed value, e.g. "300"
            // shows the 6000-voucher tier when the built-in tiers apply.
            btnCoustom.setText(getVoucher(Integer.parseInt(inputStr)));
        } else {
            btnCoustom.setEnabled(false);
            btnCoustom.setBackgroundResource(R.drawable.selector_btn_status_unenabled);
            // Resets the label and look to the disabled state whenever the field becomes empty.
            btnCoustom.setText("¥0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Re-shows the dialog last built by showMedalDialog, such as one hidden after an order; does
     * nothing if none has been built yet.
     */
    public void showDialog() {
        if (builder != null) {
            builder.show();
        }
    }

}
