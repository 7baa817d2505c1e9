/*
 * Phone-number sign-up screen. getCode checks the number and requests an SMS code; on success it
 * starts a countdown that keeps the code button disabled. regist checks the number, code and
 * password, sends a UserRegistBean, and on success stores the credentials and the login before
 * calling onRegistSuccess, which subclasses override. mCounting is shared by the countdown and
 * showError, so an error re-enables the code button only when no countdown is running. onDestroy
 * cancels the timer.
 */
package com.ixneren.reader.ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixneren.reader.R;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.RegistSmsData;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.model.UserRegistBean;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.support.SendVipEvent;
import com.ixneren.reader.utils.DeviceUtils;
import com.ixneren.reader.utils.PhoneValidator;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.ToastUtils;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号注册：取短信验证码（getSms），填验证码和密码注册（getUserRegist）；注册成功即登录。
 */
public class RegistActivity extends BaseActivity implements BaseContract.BaseView {

    /**
     * Injected in setupActivityComponent; both the SMS request and the registration go through it.
     */
    @Inject
    BookApi mBookApi;

    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.tv_get_code)
    TextView tv_get_code;

    /**
     * Null until the first code has been sent, hence the null check in onDestroy.
     */
    private CountDownTimer mTimer;
    /**
     * True from startCountDown until onFinish. showError reads it so that a failed registration
     * during a countdown does not re-enable the code button early.
     */
    private boolean mCounting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("注册");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
    }

    /**
     * 手机号为空或不是 11 位手机号时提示，返回 null。
     */
    private String checkedPhone() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return null;
        }
        if (!PhoneValidator.isPhoneNumber(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    @OnClick(R.id.tv_get_code)
    public void getCode() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        // Disabled before the request so repeated taps can't send several SMS requests. It is
        // enabled again by showError on failure, or by the countdown's onFinish after a success.
        tv_get_code.setEnabled(false);
        mBookApi.getSms(phone)
                .compose(RxTransformers.<RegistSmsData>applySchedulers())
                .compose(RxTransformers.<RegistSmsData>bindView(this))
                .subscribe(new SampleProgressObserver<RegistSmsData>(this) {
                    @Override
                    public void onNext(RegistSmsData data) {
                        ToastUtils.show("验证码已发送");
                        startCountDown();
                    }
                });
    }

    // 60 秒后才能再取验证码
    private void startCountDown() {
        mCounting = true;
        // 60000 ms in all, ticking every 1000 ms. Each tick shows the whole seconds left, e.g.
        // 59400 ms left shows "59秒后重发".
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Cleared before the button is re-enabled, so later errors may enable it as well.
                mCounting = false;
                tv_get_code.setText("获取验证码");
                tv_get_code.setEnabled(true);
            }
        }.start();
    }

    @OnClick(R.id.tv_regist)
    public void regist() {
        final String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        String code = et_code.getText().toString().trim();
        // Unlike the phone and the code, the password is not trimmed, so spaces count toward its
        // length.
        final String password = et_password.getText().toString();
        // The checks run in order (code, empty password, length) and stop at the first failure,
        // each with its own toast.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }
        // e.g. "abc12" has 5 characters and is rejected; any password of six or more characters
        // passes.
        if (password.length() < 6) {
            ToastUtils.show("密码至少6位");
            return;
        }
        UserRegistBean bean = new UserRegistBean();
        bean.mobile = phone;
        bean.auth_code = code;
        bean.password = password;
        bean.app_key = "YOUR_APP_KEY";
        bean.device_flag = DeviceUtils.getDeviceFlag(this);
        bean.nick_name_auto = 1;
        bean._filter_data = 1;
        bean.merchant = LoginActivity.getChannel(this);
        // The progress dialog is hidden again by onNext, showError or complete, whichever runs.
        showDialog();
        mBookApi.getUserRegist(bean)
                .compose(RxTransformers.<UserLoginModel>applySchedulers())
                .compose(RxTransformers.<UserLoginModel>bindView(this))
                .subscribe(new SampleProgressObserver<UserLoginModel>(this) {
                    @Override
                    public void onNext(UserLoginModel model) {
                        hideDialog();
                        // 与账号密码登录一样保存，令牌失效时用它自动重新登录
                        PrefUtils.getInstance().putString("USER_NAME", phone);
                        PrefUtils.getInstance().putString("USER_PSW", password);
                        PrefUtils.getInstance().putInt("LOGIN_TYPE", 1);
                        // saveLogin runs before onRegistSuccess, so the login is stored whatever a
                        // subclass does next.
                        LoginActivity.saveLogin(RegistActivity.this, model);
                        onRegistSuccess(model);
                    }
                });
    }

    /**
     * 注册完成：新用户检查礼包框，关闭注册页（登录页回到前台时见已登录也关闭）。
     */
    protected void onRegistSuccess(UserLoginModel model) {
        ToastUtils.show("注册成功");
        if (LoginActivity.isNewUser(model)) {
            EventBus.getDefault().post(new SendVipEvent());
        }
        finish();
    }

    /**
     * 已有账号：回到登录页。
     */
    @OnClick(R.id.tv_login)
    public void toLogin() {
        finish();
    }

    @Override
    public void showError(Exception e) {
        // Covers failures of both requests, since both use this activity as their view.
        hideDialog();
        // 取验证码失败时可以重试
        if (!mCounting) {
            tv_get_code.setEnabled(true);
        }
    }

    @Override
    public void complete() {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
