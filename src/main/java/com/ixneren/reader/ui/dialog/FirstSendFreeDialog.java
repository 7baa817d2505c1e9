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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * Singleton holding the last activity and dialog; each openDialog replaces both, and the click
 * actions read them through this instance. It is dropped when a dialog it opened is dismissed.
 */
public class FirstSendFreeDialog {
    private static FirstSendFreeDialog instance = null;
    private View rootView;
    Dialog builder;
    Activity activity;
    /**
     * Creation is locked on the class so concurrent callers share one instance.
     */
    public static FirstSendFreeDialog getInstance() {
        synchronized (FirstSendFreeDialog.class) {
            if (instance == null) {
                instance = new FirstSendFreeDialog();
            }
            return instance;
        }
    }

    public void openDialog(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_newversion_first, null);
        builder = new Dialog(activity, R.style.dialog_noboder);
        // init runs once builder exists; its handlers keep this dialog, whatever a later
        // openDialog puts in builder.
        init();
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setContentView(rootView);
        Window wind = builder.getWindow();
        WindowManager.LayoutParams lp = wind.getAttributes();
        wind.setGravity(Gravity.CENTER);
        Rect outRect = new Rect();
        wind.getDecorView().getWindowVisibleDisplayFrame(outRect);

        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.setAttributes(lp);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The shared instance goes with its dialog, so it keeps no finished activity.
                instance = null;
            }
        });
        builder.show();
    }

    private void init() {

        final TextView tv_gotologin = (TextView) rootView.findViewById(R.id.tv_gotologin);
        final ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        RxView.clicks(tv_gotologin)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new FirstSendFreeRegisterAction(this));
        // throttleFirst drops taps within 500 ms of the first, so a double tap fires each action
        // once.
        RxView.clicks(iv_close).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new FirstSendFreeCloseAction(this));

    }


}
