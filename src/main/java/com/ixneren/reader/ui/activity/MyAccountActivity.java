/*
 * Shows the user's account: book-coin balance, coupon balance and month-VIP status, with throttled
 * links to recharge, VIP, coupons and history screens. initDatas attaches the injected presenter
 * and asks it for the logged-in user's info. A RefreshUserInfoEvent repeats that request. Results
 * arrive in showUserInfo, which fills the text views. onDestroy detaches the presenter. Errors and
 * completion signals are ignored, so the screen keeps whatever it last showed.
 */
package com.ixneren.reader.ui.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.ui.contract.MyAccountContract;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.ui.presenter.MyAccountPresenter;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.ixneren.reader.utils.face.FaceInfoHelper;
import com.jakewharton.rxbinding.view.RxView;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MyAccountActivity extends BaseActivity implements MyAccountContract.View {

    //充值书币
    @Bind(R.id.tv_recharge)
    TextView mRechargeBookMonery;
    /**
     * Filled by appComponent.inject in setupActivityComponent. initDatas and refreshUserInfo call
     * it without a null check, so injection has to happen before they run.
     */
    @Inject
    MyAccountPresenter mPresenter;
    //月度vip
    @Bind(R.id.tv_monthVip_content)
    TextView mShowVipStauts;
    //开通/续费vip
    @Bind(R.id.tv_dredgeMonth)
    TextView mDredgeMonth;
    //更多充值记录
    @Bind(R.id.rl_rechargeHistory)
    View mRechargeHistory;
    //更多消费记录
    @Bind(R.id.rl_payHistory)
    View mPayHistory;
    //更多推广结算记录
    @Bind(R.id.rl_incomeHistory)
    View mIncomeHistory;
    //书币余额
    @Bind(R.id.tv_balanceNum)
    TextView mBalanceNum;
    //我的代金券
    @Bind(R.id.rl_mycoupon)
    View mMycoupon;
    /**
     * Written only when the account's coupon balance is nonzero. Otherwise it keeps its layout
     * text.
     */
    @Bind(R.id.tv_couponbalance)
    TextView mCouponBalance;




    @Override
    public int getLayoutId() {
        return R.layout.activity_myaccount;
    }



    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("我的账户");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // Gives the presenter this activity as its view before any request is made. onDestroy
        // undoes it.
        mPresenter.attachView(this);
        UserLoginModel userLoginModel = UserManager.getInstance().getUserLoginModel();
        // A uid of 0 or less counts as not logged in. No request is sent and the views keep their
        // layout defaults.
        if (userLoginModel.data.uid > 0) {
            mPresenter.getUserInfo(userLoginModel.data.uid);
        }
    }

    @Override
    public void configViews() {
        // throttleFirst passes the first click and drops any others within the next 500 ms. Taps
        // at 0, 200 and 600 ms open the recharge screen twice, at 0 and 600 ms. Each click binding
        // below uses the same window.
        RxView.clicks(mRechargeBookMonery).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //充值书币
                        RechargeActivity.startActivity(mContext);
                    }
                });
        AppUtils.applyAppBgToStateChildren(mContext, mRechargeBookMonery);
        AppUtils.applyAppBgToStateChildren(mContext, mDredgeMonth);
        RxView.clicks(mDredgeMonth).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //开通会员
                OpenVipDialog.getInstance().showMedalDialog(MyAccountActivity.this, mHandler, MyAccountActivity.this.getClass().getSimpleName());
            }
        });
        RxView.clicks(mMycoupon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //我的代金券
                MyCouponListActivity.startActivity(mContext);
            }
        });
        RxView.clicks(mRechargeHistory).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //充值记录
                OrderRecordActivity.startActivity(mContext);
            }
        });



        RxView.clicks(mPayHistory).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //消费记录
                ConsumeRecordActivity.startActivity(mContext);
            }
        });
        //收入记录页面
        RxView.clicks(mIncomeHistory).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            // Opens no screen for income records. It only shows short toasts.
            @Override
            public void call(Void aVoid) {
                //收入记录
                Toast.makeText(mContext,"点击收入记录",Toast.LENGTH_SHORT).show();
                ToastUtils.showToast("");
            }
        });
    }


    //刷新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserInfoEvent refreshUserInfoEvent) {
        // Runs on the main thread when a RefreshUserInfoEvent is delivered to this object. It
        // repeats the uid check from initDatas, so a logged-out user triggers no request.
        UserLoginModel userInfo = UserManager.getInstance().getUserLoginModel();
        if (userInfo.data.uid > 0) {
            mPresenter.getUserInfo(userInfo.data.uid);
        }
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showUserInfo(AcountInfoResult acountInfoResult) {
        // A null result leaves every view as it was.
        if (acountInfoResult != null) {
            // Hands the whole result to FaceInfoHelper before the views are updated.
            FaceInfoHelper.updateAccountInfo(mContext, acountInfoResult);
            // Appending "" turns the numeric balance into text, so 120 shows as "120".
            mBalanceNum.setText(acountInfoResult.data.account.balance + "");
            if (acountInfoResult.data.account.couponbalance != 0) {
                mCouponBalance.setText(acountInfoResult.data.account.couponbalance + "");
            }
            // An end_time of 0 or less leaves the VIP text and the button label untouched.
            if (acountInfoResult.data.month_read.end_time > 0) {
                // DateFormat.format given a Number reads it as milliseconds since the epoch, in
                // the device's time zone. end_time must therefore be in milliseconds. A value of
                // 1000 would print a time on 1970-01-01.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String str = simpleDateFormat.format(acountInfoResult.data.month_read.end_time);
                String endTime = null;
                // expire == 1 adds "(expired)" on a second line. Any other value adds the
                // "validity" label instead.
                if (acountInfoResult.data.month_read.expire == 1) {
                    endTime = str + "\n（已过期）";
                } else {
                    endTime = str + "\n（有效期）";
                }
                // The button switches to the renew text only when both old_member and expire are
                // 0. In every other case it keeps its current label.
                if (acountInfoResult.data.month_read.old_member == 0 && acountInfoResult.data.month_read.expire == 0) {
                    mDredgeMonth.setText("续 费");
                }
                mShowVipStauts.setText(endTime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The guard covers an activity destroyed before injection set mPresenter. Detaching
        // happens before super.onDestroy.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
