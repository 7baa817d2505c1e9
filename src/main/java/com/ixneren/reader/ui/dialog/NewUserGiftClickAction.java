/*
 * Gift image handler for NewUserGiftDialog. It logs a click, then either posts a ChangeTabEvent or
 * opens registration, depending on outer's type. It then dismisses the dialog captured at
 * construction.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.content.Intent;

import com.ixneren.reader.support.ChangeTabEvent;
import com.ixneren.reader.ui.activity.RegistSubclassActivity;
import com.ixneren.reader.utils.AnalyticsHelper;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

class NewUserGiftClickAction implements Action1<Void> {
    final NewUserGiftDialog outer;
    final Dialog builder;

    NewUserGiftClickAction(NewUserGiftDialog outer) {
        this.outer = outer;
        this.builder = outer.builder;
    }

    @Override
    public void call(Void aVoid) {
        AnalyticsHelper.getInstance().track("NewPersonalDialogClick", 1);
        //登陆可领取跳转到福利
        if(outer.mType == NewUserGiftDialog.IS_LOGINED){
            // Posted on the default EventBus, so this handler does not wait for or know the
            // receiver before dismissing.
            EventBus.getDefault().post(new ChangeTabEvent(2));
        }else {
            //未登陆可领取跳转到注册页面
            outer.activity.startActivity(new Intent(outer.activity, RegistSubclassActivity.class));
        }
        //关闭弹框
        builder.dismiss();
    }
}
