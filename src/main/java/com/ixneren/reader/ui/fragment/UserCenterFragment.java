/*
 * A profile screen that shows the user's avatar, nickname and monthly subscription state, with
 * entries for account, recharge, subscription, history and settings. initDatas registers on
 * EventBus and runs refreshUserInfo once. That method, and each later RefreshUserIconEvent, reads
 * the account JSON stored in preferences. When it is empty the screen shows a logged-out state;
 * otherwise the JSON is parsed and passed to showUserInfo. configViews wires each entry to a click
 * handler throttled to 500 ms. The presenter is attached in attachView and detached in onDestroy,
 * where the EventBus registration also ends.
 */
package com.ixneren.reader.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.support.RefreshUserIconEvent;
import com.ixneren.reader.ui.activity.ExploreHistoryActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.MyAccountActivity;
import com.ixneren.reader.ui.activity.SettingActivity;
import com.ixneren.reader.ui.contract.UserCenterContract;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.ui.presenter.UserCenterPresenter;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.IntentFactory;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.UserManager;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.yuyh.easyadapter.glide.GlideCircleTransform;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class UserCenterFragment extends BaseFragment implements UserCenterContract.View{

    @Bind(R.id.iv_user_avatar)
    ImageView iv_user_avatar; // 头像

    @Bind(R.id.iv_vip)
    ImageView iv_user_status; // 包月状态

    @Bind(R.id.profile_account_login_btn)
    TextView tv_login_btn; // 登录注册

    @Bind(R.id.profile_account_avatar_layout)
    View profile_account_avatar_layout;//头像框

    /**
     * Set by the inject call in setupActivityComponent.
     */
    @Inject
    UserCenterPresenter mPresenter;


//------------>充值相关
    /**
     * 充值
     */
    @Bind(R.id.profile_charge)
    View mCharge;
    /**
     * 账户
     */
    @Bind(R.id.profile_account)
    View mAccount;

    /**
     * 月包阅读权益
     */
    @Bind(R.id.profile_book_la_carte_layout)
    View mMonthVipRights;

    /**
     * 开通包月
     */
    @Bind(R.id.profile_openvip)
    TextView mRechargeVip;


    /**
     * 浏览历史
     */
    @Bind(R.id.profile_history)
    View profile_history;


    /**
     * 我的设置
     */
    @Bind(R.id.profile_setting)
    View profile_setting;

    @Override
    public int getLayoutResId() {
        return R.layout.profile_account;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void attachView() {
        mPresenter.attachView(this);
    }
    @Override
    public void initDatas() {
        EventBus.getDefault().register(this);
        // The event argument is not read, so null is enough to draw the initial state.
        refreshUserInfo(null);
    }

    @Override
    public void configViews() {
        mCommonToolbar.setTitle("");
        // throttleFirst passes the first click and drops the rest for 500 ms, so a double tap
        // opens one screen. The avatar only leads to login while the stored uid is not positive.
        RxView.clicks(profile_account_avatar_layout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UserManager.getInstance().getAccountInfo().data.getUid() <= 0) {
                    LoginActivity.startActivity(mContext);
                }
            }
        });
        RxView.clicks(mAccount).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A positive uid opens the account screen; zero or below goes to login instead.
                if(UserManager.getInstance().getAccountInfo().data.getUid()>0){
                    startActivity(new Intent(mContext, MyAccountActivity.class));
                }else {
                    LoginActivity.startActivity(mContext);
                }
            }
        });
        AppUtils.applyAppBgToStateChildren(mContext,mCharge);
        AppUtils.applyAppBgToStateChildren(mContext,mRechargeVip);
        RxView.clicks(mCharge).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IntentFactory.openRechargeOrLogin(mContext);
            }
        });
        RxView.clicks(mMonthVipRights).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Both subscription entries open the same dialog. The casts require the fragment
                // to be hosted by MainActivity, whose simple class name is passed as the last
                // argument.
                OpenVipDialog.getInstance().showMedalDialog((MainActivity) mContext,((MainActivity)mContext).getHandler(),mContext.getClass().getSimpleName());
            }
        });
        RxView.clicks(mRechargeVip).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                OpenVipDialog.getInstance().showMedalDialog((MainActivity) mContext,((MainActivity)mContext).getHandler(),mContext.getClass().getSimpleName());
            }
        });
        RxView.clicks(profile_history).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ExploreHistoryActivity.startActivity(mContext);
            }
        });
        RxView.clicks(profile_setting).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SettingActivity.startActivity(mContext);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserIconEvent data) {
        // Missing or empty account data is treated as logged out.
        String accountInfo = PrefUtils.getInstance().getString(AppConstants.accountKey);
        if(accountInfo == null || TextUtils.isEmpty(accountInfo)){
            Glide.with(mContext).load(R.drawable.profile_default_avatar).transform(new GlideCircleTransform(mContext)
            ).into(iv_user_avatar);
            tv_login_btn.setText("立即登录");
            // Enabled so that tapping the avatar can reach the login screen.
            profile_account_avatar_layout.setEnabled(true);
            iv_user_status.setVisibility(View.GONE);
        }else {
            // Parsed with Gson into the same type the presenter delivers, so both paths share
            // showUserInfo.
            showUserInfo(new Gson().fromJson(accountInfo, AcountInfoResult.class));
        }
    }

    public static UserCenterFragment newInstance() {
        // No arguments bundle is set; all state comes from preferences and events.
        return new UserCenterFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter != null){
            mPresenter.detachView();
        }
        // Pairs with the register in initDatas; after this no RefreshUserIconEvent reaches the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showUserInfo(AcountInfoResult accountInfoResult) {
        // A null result leaves the screen as it was.
        if(accountInfoResult != null ){
            Glide.with(mContext).load(accountInfoResult.data.avatar).transform(
                    new GlideCircleTransform(mContext)
            ).into(iv_user_avatar);

            tv_login_btn.setText(accountInfoResult.data.nick_name);
            // Disabled once a user is shown, so the avatar no longer leads to login.
            profile_account_avatar_layout.setEnabled(false);
            // Status 2 shows the VIP badge. Other values leave its visibility as it was, and only
            // the logged-out branch of refreshUserInfo hides it.
            switch (accountInfoResult.data.month_read.status) {
                case 2:// vip
                    iv_user_status.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // "续 费" (renew) only when old_member and expire are both 0; e.g. old_member 0 with
            // expire 5 shows "开 通" (open).
            if (accountInfoResult.data.month_read.old_member == 0 && accountInfoResult.data.month_read.expire == 0){
                    mRechargeVip.setText("续 费");
            }else {
                mRechargeVip.setText("开 通");
            }
        }
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }
}
