package com.ixneren.reader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.support.SendVipEvent;
import com.ixneren.reader.ui.contract.LoginContract;
import com.ixneren.reader.ui.dialog.FirstSendFreeDialog;
import com.ixneren.reader.ui.presenter.LoginPresenter;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：账号密码登录（LoginPresenter.login），QQ、微信、微博走第三方授权，注册和新用户福利入口。
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {

    // 第三方登录的 sns_type，与 MainActivity 检查授权过期用的一致
    static final int SNS_QQ = 6;
    static final int SNS_SINA = 3;
    static final int SNS_WEIXIN = 7;

    @Inject
    LoginPresenter mPresenter;

    @Bind(R.id.et_username)
    EditText et_username;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.tv_gift)
    TextView tv_gift;

    int mSnsType;
    String mSnsName;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("登录");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
        // 上次账号密码登录的用户名
        et_username.setText(PrefUtils.getInstance().getString("USER_NAME"));
    }

    @Override
    public void configViews() {
    }

    @OnClick(R.id.tv_login)
    public void login() {
        String name = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
        } else {
            showDialog();
            mPresenter.login(name, password);
        }
    }

    @OnClick(R.id.tv_regist)
    public void regist() {
        startActivity(new Intent(this, RegistActivity.class));
    }

    @OnClick(R.id.tv_gift)
    public void showGift() {
        FirstSendFreeDialog.getInstance().openDialog(this);
    }

    @OnClick(R.id.tv_qq)
    public void loginQQ() {
        snsAuthorize(SHARE_MEDIA.QQ, SNS_QQ, "QQ");
    }

    @OnClick(R.id.tv_weixin)
    public void loginWeixin() {
        if (!WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false).isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端");
            return;
        }
        snsAuthorize(SHARE_MEDIA.WEIXIN, SNS_WEIXIN, "微信");
    }

    @OnClick(R.id.tv_weibo)
    public void loginWeibo() {
        snsAuthorize(SHARE_MEDIA.SINA, SNS_SINA, "微博");
    }

    /**
     * 第三方登录先向平台 SDK 要授权和资料，由 authListener 接着登录。
     */
    private void snsAuthorize(SHARE_MEDIA media, int snsType, String name) {
        mSnsType = snsType;
        mSnsName = name;
        UMShareAPI.get(mContext).getPlatformInfo(this, media, authListener);
    }

    /**
     * 授权后的资料（openid、token）：QQ 再经 getUnionid 取 unionid，微信、微博直接 snsLogin；
     * 授权失败或取消时提示改用账号密码。
     */
    final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            showDialog();
            if (platform == SHARE_MEDIA.QQ) {
                mPresenter.getUnionid(data.get("accessToken"), data.get("name"), data.get("openid"), data);
            } else {
                mPresenter.snsLogin(data.get("uid"), mSnsType, data.get("name"), data.get("openid"), data.get("accessToken"),
                        getChannel(LoginActivity.this), data.get("iconurl"), data.get("gender"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.show(mSnsName + "授权失败，请使用账号密码登录");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.show(mSnsName + "授权失败，请使用账号密码登录");
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从注册页（或新用户福利的注册页）回来时已注册登录，本页不再需要
        if (ReaderApplication.getInstance().isLogined()) {
            finish();
        }
    }

    @Override
    public void loginSuccess(UserLoginModel userLoginModel) {
        hideDialog();
        saveLogin(this, userLoginModel);
        onLoginSuccess(userLoginModel);
    }

    /**
     * 登录完成后：新用户检查礼包框，关闭登录页。
     */
    protected void onLoginSuccess(UserLoginModel userLoginModel) {
        ToastUtils.show("登录成功");
        if (isNewUser(userLoginModel)) {
            EventBus.getDefault().post(new SendVipEvent());
        }
        finish();
    }

    @Override
    public void loginFail() {
        hideDialog();
    }

    @Override
    public void snsLoginSuccess(UserLoginModel userLoginModel) {
        hideDialog();
        saveLogin(this, userLoginModel);
        onLoginSuccess(userLoginModel);
    }

    @Override
    public void snsLoginFail() {
        hideDialog();
    }

    @Override
    public void getQQUnionidSuccess(String unionid, String name, String accessToken, String openId, Map<String, String> map) {
        mPresenter.snsLogin(unionid, SNS_QQ, name, openId, accessToken, getChannel(this), map.get("iconurl"), map.get("gender"));
    }

    @Override
    public void getQQUnionidFail() {
        hideDialog();
        ToastUtils.show("QQ登录失败，请稍后再试");
    }

    @Override
    public void showError(Exception e) {
        hideDialog();
    }

    @Override
    public void complete() {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * 保存登录结果（令牌在其 token 中），刷新账户信息，各页面随之更新头像。
     */
    static void saveLogin(Context context, UserLoginModel model) {
        UserManager.getInstance().saveLoginInfo(model, context);
        EventBus.getDefault().post(new RefreshUserInfoEvent());
    }

    static boolean isNewUser(UserLoginModel model) {
        return model.data != null && model.data.is_first != null && model.data.is_first.status == 1;
    }

    /**
     * 渠道号（清单 meta-data UMENG_CHANNEL），没有时为 null。
     */
    static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
