/*
 * Register button handler for FirstSendFreeDialog. It logs a click event, opens the registration
 * activity from outer's activity, then dismisses the dialog it captured when it was built.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.content.Intent;

import com.ixneren.reader.ui.activity.RegistSubclassActivity;
import com.ixneren.reader.utils.AnalyticsHelper;

import rx.functions.Action1;

class FirstSendFreeRegisterAction implements Action1<Void> {
    final FirstSendFreeDialog outer;
    final Dialog builder;

    FirstSendFreeRegisterAction(FirstSendFreeDialog outer) {
        this.outer = outer;
        // Captured now, because openDialog replaces outer.builder; this keeps the dismiss aimed at
        // the dialog whose button was tapped.
        this.builder = outer.builder;
    }

    @Override
    public void call(Void aVoid) {
        AnalyticsHelper.getInstance().track("NewPersonalDialogClick", 1);
        // activity is read from outer at click time, unlike builder, which was fixed at
        // construction.
        outer.activity.startActivity(new Intent(outer.activity, RegistSubclassActivity.class));
        //关闭弹框
        builder.dismiss();
    }
}
