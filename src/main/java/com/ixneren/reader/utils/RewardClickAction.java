/*
 * Handles the management popup's reward entry. It closes the popup, then either sends a user
 * without a positive uid to the login screen or shows a toast saying the feature is not open yet.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.widget.PopupWindow;

import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.ui.activity.LoginActivity;

import rx.functions.Action1;

final class RewardClickAction implements Action1<Void> {
    final PopupWindow popupWindow;
    final Context context;

    RewardClickAction(PopupWindow popupWindow, Context context) {
        this.popupWindow = popupWindow;
        this.context = context;
    }

    @Override
    public void call(Void aVoid) {
        popupWindow.dismiss();

        UserLoginModel userInfo = UserManager.getInstance().getUserLoginModel();
        if (userInfo.data.uid <= 0) LoginActivity.startActivity(context);
        else ToastUtils.showToast("打赏功能，暂未开放");
    }
}
