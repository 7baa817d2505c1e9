/*
 * Sign-up variant that reuses RegistActivity's whole flow but changes the title, the step after
 * success, and the login link. After success it opens a success dialog instead of toasting and
 * finishing. The login link opens NewLoginActivity and closes this page, and a ChangeTabEvent
 * received on the main thread also closes it.
 */
package com.ixneren.reader.ui.activity;

import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.support.ChangeTabEvent;
import com.ixneren.reader.ui.dialog.SendFreeSuccDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册领福利（新用户礼包弹框里游客点开）：注册同 RegistActivity，成功后弹出领取成功框；
 * 已有账号的去“登录领取福利”。
 */
public class RegistSubclassActivity extends RegistActivity {

    @Override
    public void initToolBar() {
        super.initToolBar();
        tv_title.setText("注册领福利");
    }

    @Override
    protected void onRegistSuccess(UserLoginModel model) {
        // Replaces the base toast, SendVipEvent and finish, so the page stays open behind the
        // dialog.
        SendFreeSuccDialog.getInstance().openDialog(this, 1);
    }

    @Override
    public void toLogin() {
        NewLoginActivity.startActivity(mContext);
        finish();
    }

    /**
     * 领取成功框的“去书城”切到书城页，本页随之关闭。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTab(ChangeTabEvent event) {
        finish();
    }
}
