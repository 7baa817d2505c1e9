/*
 * Monthly subscription store screen with two pages, a bookstore tab and a privilege tab, shown in
 * a ViewPager with custom tab views. The selected tab's label is orange and the other tab's label
 * is black. initDatas builds the status line from cached account JSON, attaches the presenter,
 * requests the notice data and sets up the pager. configViews wires throttled clicks for the
 * open/renew button and the notice banner. The presenter delivers data to getMonthPaymentData,
 * which decides whether the banner is shown. A RefreshUserIconEvent recomputes the status line.
 */
package com.ixneren.reader.ui.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.common.util.DateUtil;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.MonthPaymentData;
import com.ixneren.reader.support.RefreshUserIconEvent;
import com.ixneren.reader.ui.adapter.ViewPageSlideAdapter;
import com.ixneren.reader.ui.contract.MonthPaymentContract;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.ui.fragment.BookStoreMonthPaymentFragment;
import com.ixneren.reader.ui.fragment.MonthPaymentPrivilegeFragment;
import com.ixneren.reader.ui.presenter.MonthPaymentPresenter;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.UserManager;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * describe: 包月书城主界面
 */

public class MonthPaymentActivity extends BaseActivity implements MonthPaymentContract.View {
    protected List<String> mTitleList;
    protected List<Fragment> mViewList;
    /**
     * Last MonthPaymentData that passed the banner checks; it stays null otherwise, which keeps
     * the banner click inert.
     */
    MonthPaymentData data;
    @Bind(R.id.vp_view)
    ViewPager mViewPager;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.tv_payment_status)
    TextView tv_payment_status;
    @Bind(R.id.tv_openVip)
    TextView tv_openVip;
    @Bind(R.id.iv_close_notice)
    View iv_close_notice;
    @Bind(R.id.rl_notice)
    View rl_notice;
    @Bind(R.id.tv_notice_content)
    TextView tv_notice_content;
    @Inject
    MonthPaymentPresenter presenter;
    private int[] tabIcons;
    @Override
    public int getLayoutId() {
        return R.layout.activity_month_payment;
    }
    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("包月书库");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        initMonthPaymentInfo();
        presenter.attachView(this);
        // The response comes back through getMonthPaymentData.
        presenter.getMonthPayment();
        mTitleList = new ArrayList<>();
        mViewList = new ArrayList<>();
        mTitleList.add("包月书库");
        mTitleList.add("包月特权");
        // tabIcons must line up with mTitleList, since getTabView indexes both with the same
        // position.
        tabIcons = new int[]{R.drawable.icon_monthpayment_bookstore,
                R.drawable.icon_monthpayment_privilege};
        BookStoreMonthPaymentFragment storeFragment = new BookStoreMonthPaymentFragment();
        MonthPaymentPrivilegeFragment privilegeFragment = new MonthPaymentPrivilegeFragment();
        mViewList.add(storeFragment);
        mViewList.add(privilegeFragment);

        ViewPageSlideAdapter mySlideAdapter = new ViewPageSlideAdapter(getSupportFragmentManager(), mViewList, mTitleList);
        mViewPager.setAdapter(mySlideAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom views are set after setupWithViewPager because that call rebuilds the tabs from
        // the adapter.
        mTabLayout.getTabAt(0).setCustomView(getTabView(0));
        mTabLayout.getTabAt(1).setCustomView(getTabView(1));
        initEvent();
    }

    public View getTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabyout_custom_textcontent, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        tv_content.setText(mTitleList.get(index));
        // Only the first tab starts orange, matching the pager's initial page 0; later changes go
        // through changeTabSelect and changeTabNormal.
        if (index == 0) tv_content.setTextColor(Color.parseColor("#ff6600"));
        img_title.setImageResource(tabIcons[index]);
        return view;
    }

    private void initEvent() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Moves the pager to the tapped tab itself, comparing by identity against the two tabs, then
     * colours its label orange; it relies on every tab having a custom view from getTabView.
     */
    final void changeTabSelect(TabLayout.Tab tab) {
        if (tab == mTabLayout.getTabAt(0)) {
            mViewPager.setCurrentItem(0);
        }
        if (tab == mTabLayout.getTabAt(1)) {
            mViewPager.setCurrentItem(1);
        }
        View view = tab.getCustomView();
        TextView txt_title = (TextView) view.findViewById(R.id.tv_content);
        txt_title.setTextColor(Color.parseColor("#ff6600"));
    }

    final void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView txt_title = (TextView) view.findViewById(R.id.tv_content);
        txt_title.setTextColor(Color.BLACK);
    }

    private void initMonthPaymentInfo() {
        // With a positive uid the status comes from the cached account JSON; otherwise the open
        // button is shown with the promotional text.
        if (UserManager.getInstance().getUserInfo().data.getUid() > 0) {
            String acountInfo = PrefUtils.getPrefs().getString(AppConstants.accountKey);
            // A missing or empty cache leaves both views as they were.
            if (acountInfo != null && !TextUtils.isEmpty(acountInfo)) {
                AcountInfoResult result = new Gson().fromJson(acountInfo, AcountInfoResult.class);
                // status 0 only reveals the open button. Otherwise expire 1 shows the promotional
                // text, and expire 0 shows the end date and relabels the button 续费.
                if (result.data.month_read.status == 0) {
                    tv_openVip.setVisibility(View.VISIBLE);
                } else {
                    //到期1, 未到期0
                    if(result.data.month_read.expire==1){
                        tv_payment_status.setText("开通包月 ,享优惠特权");
                    }else{
                        tv_payment_status.setText("您的包月到期:" + DateUtil.dtime(result.data.month_read.end_time));
                        tv_openVip.setText("续费");
                    }

                }
            }
        } else {
            tv_openVip.setVisibility(View.VISIBLE);
            tv_payment_status.setText("开通包月 ,享优惠特权");
        }
    }

    @Override
    public void configViews() {
        // throttleFirst lets the first click through and drops further clicks within 500 ms, so a
        // double tap opens only one dialog or login screen.
        RxView.clicks(tv_openVip).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UserManager.getInstance().getUserInfo().data.getUid() > 0) {
                    OpenVipDialog.getInstance().showMedalDialog(MonthPaymentActivity.this, mHandler, MonthPaymentActivity.this.getClass().getSimpleName());
                } else {
                    LoginActivity.startActivity(mContext);
                }
            }
        });
        RxView.clicks(iv_close_notice).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                rl_notice.setVisibility(View.GONE);
            }
        });

        RxView.clicks(rl_notice).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Acts only while the banner is visible and data has been stored by
                // getMonthPaymentData.
                if (rl_notice.getVisibility() == View.VISIBLE&&data!=null) {
                    NoticeActivity.startActivity(MonthPaymentActivity.this,data.data);
                }
            }
        });
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            presenter.detachView();
        }
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserIconEvent refreshUserIcon) {
        initMonthPaymentInfo();
    }

    @Override
    public void getMonthPaymentData(MonthPaymentData data) {
        if(data!=null&&data.data!=null){
            // The banner is shown only when status is "1", endTime is non-empty and the parsed end
            // time is later than now. For example, an endTime of tomorrow shows it, while one of
            // yesterday leaves the banner as it was.
            if (data.data.status.equals("1")&&!TextUtils.isEmpty(data.data.endTime)
                    &&DateUtil.parseTime(data.data.endTime)>System.currentTimeMillis()){
                rl_notice.setVisibility(View.VISIBLE);
                // A null or empty title shows as an empty string.
                tv_notice_content.setText(TextUtils.isEmpty(data.data.title)?"":data.data.title);
                // Stored only in the shown case, so a banner click always has notice data to open.
                this.data=data;
            }
        }
    }
}
