/*
 * Settings screen. configViews shows the chapter cache size and shows the logout entry only while
 * the user is logged in. The click handlers clear the cache, post an UpdateEvent, open
 * AboutActivity or log out. The presenter is attached in initDatas and detached in onDestroy, and
 * the EmptyContract callbacks do nothing.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.support.RefreshUserIconEvent;
import com.ixneren.reader.support.UpdateEvent;
import com.ixneren.reader.ui.contract.EmptyContract;
import com.ixneren.reader.ui.presenter.SettingPresenter;
import com.ixneren.reader.utils.CacheKeyUtils;
import com.ixneren.reader.utils.ChapterCacheUtils;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.ToastUtils;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：章节缓存大小与清除、检查更新、关于我们、退出登录。
 */
public class SettingActivity extends BaseActivity implements EmptyContract.View {

    /**
     * Used here only for attach and detach; no request in this class goes through it.
     */
    @Inject
    SettingPresenter mPresenter;

    @Bind(R.id.tv_cache_size)
    TextView tv_cache_size;
    @Bind(R.id.tv_logout)
    TextView tv_logout;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("设置");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        showCacheSize();
        // Visibility is set once, so it does not follow a login state change while the screen
        // stays open; logout finishes the page anyway.
        tv_logout.setVisibility(ReaderApplication.getInstance().isLogined() ? View.VISIBLE : View.GONE);
    }

    private void showCacheSize() {
        // The raw size from ChapterCacheUtils is turned into display text by
        // CacheKeyUtils.formatSize.
        tv_cache_size.setText(CacheKeyUtils.formatSize(ChapterCacheUtils.getCacheSize()));
    }

    @OnClick(R.id.rl_clear_cache)
    public void clearCache() {
        ChapterCacheUtils.clearCache();
        // The size is read again right after clearing, so the label shows the new value rather
        // than the old one.
        showCacheSize();
        ToastUtils.show("缓存已清除");
    }

    /**
     * 由 MainActivity 检查更新：有新版本时弹出更新框，否则提示已是最新版本。
     */
    @OnClick(R.id.tv_check_update)
    public void checkUpdate() {
        EventBus.getDefault().post(new UpdateEvent());
    }

    @OnClick(R.id.tv_about)
    public void about() {
        AboutActivity.startActivity(mContext);
    }

    @OnClick(R.id.tv_logout)
    public void logout() {
        // The app logs out first, then the login type is reset, then RefreshUserIconEvent is
        // posted, so anything refreshing on that event sees the state after logout.
        ReaderApplication.getInstance().logout();
        // 主动退出后不再用保存的密码自动登录，也不再检查第三方授权
        PrefUtils.getInstance().putInt("LOGIN_TYPE", 0);
        EventBus.getDefault().post(new RefreshUserIconEvent());
        ToastUtils.show("已退出登录");
        finish();
    }

    @Override
    public void showError(Exception e) {
    }

    @Override
    public void complete() {
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
