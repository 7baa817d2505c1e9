/*
 * Shows a one-button result popup after a payment and reports its closing to other components.
 * Each showDialog call inflates a fresh layout and Dialog, and init picks the message by
 * messageType and wires a throttled close button. Dismissing the dialog clears the shared
 * instance, hides the host's loading dialog when there is one, and posts a PayDialogStatusEvent
 * with the payType and name passed in. builder must exist before init runs, because init captures
 * it for the close button.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.base.rxlife.RxAppCompatActivity;
import com.ixneren.reader.support.PayDialogStatusEvent;
import com.jakewharton.rxbinding.view.RxView;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Result popup shown after recharge, membership or reward payments. One shared instance is rebuilt
 * on each showDialog call and dropped when a dialog it showed is dismissed.
 */
public class OtherPayDialog {

    private static OtherPayDialog instance = null;

    Dialog builder;

    private OtherPayDialog() {
    }

    private View rootView;

    public static OtherPayDialog getInstance() {
        // Creation happens under a class lock, so concurrent first calls share one object.
        synchronized (RechargeBookCurrencyDialog.class) {
            if (instance == null) {
                instance = new OtherPayDialog();
            }
            return instance;
        }
    }

    public void showDialog(Activity activity, int messageType, int payType, String name) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_other_pay, null);
        // Created before init so that init can capture this dialog for its close button.
        builder = new Dialog(activity, R.style.dialog_noboder);
        init(messageType);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setContentView(rootView);
        Window dialogWindow = builder.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Rect frame = new Rect();
        dialogWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
        // Stretches the window to the full display width; the transparent background below leaves
        // only the layout visible.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The shared instance goes with its dialog, so it keeps no finished activity.
                instance = null;
                // Only an RxAppCompatActivity host has its loading dialog hidden; other activities
                // are left as they are.
                if (activity instanceof RxAppCompatActivity) {
                    ((RxAppCompatActivity) activity).hideDialog();
                }
                // Posted on every dismissal, whether by the close button, the back key or a touch
                // outside.
                EventBus.getDefault().post(new PayDialogStatusEvent(payType, name));
            }
        });
        builder.show();
    }


    private void init(int messageType) {
        TextView textContent = (TextView) rootView.findViewById(R.id.tv_textContent);
        // Values 1 to 3 show success and 4 to 6 failure, for recharge, membership and reward in
        // that order. Any other value keeps the layout's own text.
        switch (messageType) {
            case 1:
                textContent.setText("恭喜您,充值成功");
                break;
            case 2:
                textContent.setText("恭喜您,包月成功");
                break;
            case 3:
                textContent.setText("打赏成功!");
                break;
            case 4:
                textContent.setText("充值失败 , 请稍后重试");
                break;
            case 5:
                textContent.setText("包月失败 , 请稍后重试");
                break;
            case 6:
                textContent.setText("打赏失败 , 请稍后重试");
                break;
        }
        TextView close = (TextView) rootView.findViewById(R.id.tv_close);
        // Closes this dialog, even when a later showDialog has replaced builder.
        final Dialog dialog = builder;
        // throttleFirst drops taps within 500 ms of an accepted one; for example, taps at 0 and
        // 300 ms dismiss only once.
        RxView.clicks(close)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                    }
                });
    }
}
