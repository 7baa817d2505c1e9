package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.exception.ApiException;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.support.ChangeTabEvent;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.ui.dialog.SendFreeSuccDialog;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录领取福利（注册领福利页的“已有账号”入口）：登录同 LoginActivity；老用户登录后领取
 * 7 天包月（getOldUser7Vip），成功后弹出领取成功框；新用户走新用户礼包。
 */
public class NewLoginActivity extends LoginActivity {

    @Inject
    BookApi mBookApi;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, NewLoginActivity.class));
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        tv_title.setText("登录领取福利");
    }

    @Override
    public void configViews() {
        tv_gift.setVisibility(View.GONE);
    }

    @Override
    protected void onLoginSuccess(UserLoginModel userLoginModel) {
        if (isNewUser(userLoginModel)) {
            super.onLoginSuccess(userLoginModel);
            return;
        }
        showDialog();
        mBookApi.getOldUser7Vip(userLoginModel.token, null)
                .compose(RxTransformers.<UserLoginModel>applySchedulers())
                .compose(RxTransformers.<UserLoginModel>bindView(this))
                .subscribe(new SampleProgressObserver<UserLoginModel>(this) {
                    @Override
                    public void onNext(UserLoginModel model) {
                        hideDialog();
                        // 包月状态已变
                        EventBus.getDefault().post(new RefreshUserInfoEvent());
                        SendFreeSuccDialog.getInstance().openDialog(NewLoginActivity.this, 1);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // 已领取过等：提示原因，登录照常完成
                        super.onError(e);
                        finish();
                    }
                });
    }

    /**
     * 领取成功框的“去书城”切到书城页，本页随之关闭。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTab(ChangeTabEvent event) {
        finish();
    }
}
