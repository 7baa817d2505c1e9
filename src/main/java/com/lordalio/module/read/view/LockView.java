/*
 * Inflates the view_lock layout into this RelativeLayout and keeps references to its buy,
 * monthly-buy, price, coupon-balance and remaining-money text views and its auto checkbox. Callers
 * fill the text through the setters and attach click listeners through the listener methods, all
 * of which act on those children found once in initView.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.utils.AppUtils;

/**
 * 只负责显示内容
 */
public class LockView extends RelativeLayout {

    /**
     * Child views looked up once in initView, which every constructor reaches, so the setters
     * below can use them directly.
     */
    private TextView tv_buy;
    private TextView tv_buy_month;
    private TextView tv_price;
    private TextView tv_couponbalance;
    private TextView tv_left;
    private CheckBox cb_auto;

    /**
     * Each constructor chains to the three-argument one, so initView runs exactly once on every
     * construction path.
     */
    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added as a child; findViewById on this
        // searches descendants, so the lookups below only work after addView.
        View v = View.inflate(getContext(), R.layout.view_lock, null);
        addView(v);
        tv_buy = (TextView) this.findViewById(R.id.tv_buy);
        // Styles the buy button with the resource ids that AppUtils.resolveAttrResourceId returns
        // for the appBg and tmAppBg theme attributes of the current context.
        AppUtils.applyChildFillColors(getContext(), tv_buy, AppUtils.resolveAttrResourceId(getContext(),R.attr.appBg),AppUtils.resolveAttrResourceId(getContext(),R.attr.tmAppBg));
        tv_buy_month = (TextView) this.findViewById(R.id.tv_buy_month);
        tv_price = (TextView) this.findViewById(R.id.tv_price);
        tv_couponbalance = (TextView) findViewById(R.id.tv_coupon_balance);
        tv_left = (TextView) findViewById(R.id.tv_left);
        cb_auto = (CheckBox) findViewById(R.id.cb_auto);
    }

    /**
     * Takes a View visibility constant and applies it only to the monthly-buy button; the main buy
     * button is unaffected.
     */
    public void setBuyTextVis(int visibility) {
        tv_buy_month.setVisibility(visibility);
    }

    public void setSkin(int skin) {
    }

    public void setBuyText(String text) {
        tv_buy.setText(text);
    }

    /**
     * Reads back the label last shown on the buy button, for example the text passed to
     * setBuyText.
     */
    public String getBuyText() {
        return tv_buy.getText().toString();
    }

    public int getLockHeight() {
        return 0;
    }

    public void setPrice(String price) {
        tv_price.setText(price);
    }

    public void setMoneyLeft(String money) {
        tv_left.setText(money);
    }

    public void setCouponBalance(String balance) {
        tv_couponbalance.setText(balance);
    }

    public void setOnBuyClickListener(OnClickListener onClickListener) {
        tv_buy.setOnClickListener(onClickListener);
    }

    public void setOnBuyMonthClickListener(OnClickListener onClickListener) {
        tv_buy_month.setOnClickListener(onClickListener);
    }

    public void setOnAutoCheckClickListener(OnClickListener onClickListener) {
        cb_auto.setOnClickListener(onClickListener);
    }

    /**
     * Exposes the checkbox itself so callers can read or change its checked state, not just listen
     * for clicks.
     */
    public CheckBox getAutoCheckBox() {
        return cb_auto;
    }

    public void setLogin(boolean login) {

    }

    public void setLoginOnClickListener(OnClickListener onClickListener) {

    }

    public void setLetterContent(String letterContent) {

    }

    public void setLetterFrom(String from) {

    }
}
