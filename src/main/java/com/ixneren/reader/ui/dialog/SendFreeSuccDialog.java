/*
 * Shows a centered, full-width dialog on a transparent window background. Its go button posts a
 * ChangeTabEvent with 2 on EventBus and then closes the dialog, and its close icon only closes it.
 * openDialog inflates the view and builds the Dialog, init wires both buttons, and dismissing the
 * dialog clears the shared instance so getInstance makes a new one.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.support.ChangeTabEvent;
import com.jakewharton.rxbinding.view.RxView;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Centered dialog built from dialog_newversion_sendfree_suc, kept as one shared instance until a
 * dialog it opened is dismissed.
 */
public class SendFreeSuccDialog {
    /**
     * Reset to null by the dismiss listener of the dialog opened last.
     */
    private static SendFreeSuccDialog instance = null;
    Dialog builder;
    private View rootView;

    public static SendFreeSuccDialog getInstance() {
        synchronized (SendFreeSuccDialog.class) {
            if (instance == null) {
                instance = new SendFreeSuccDialog();
            }
            return instance;
        }
    }

    /**
     * Inflates a fresh view and a new Dialog on every call. The click handlers close the dialog
     * of their own call.
     */
    public void openDialog(Activity activity, int type) {
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_newversion_sendfree_suc, null);
        builder = new Dialog(activity, R.style.dialog_noboder);
        // init reads both rootView and builder, so both must be assigned before it runs.
        init();
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setContentView(rootView);

        Window dialogWindow = builder.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Rect rect = new Rect();
        dialogWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
        // Width spans the whole display, while CENTER gravity places the dialog in the middle
        // vertically.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // With a transparent window background only the layout's own drawing is visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);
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
        TextView mTextGo=(TextView) rootView.findViewById(R.id.tv_gotobookstore);
        ImageView mImageClose=(ImageView) rootView.findViewById(R.id.iv_close);
        // Holding this call's Dialog lets the handlers close it even after a later openDialog
        // replaces builder.
        final Dialog dialog = builder;

        // throttleFirst drops repeat taps within 500 ms, so one tap posts one event.
        RxView.clicks(mTextGo).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The event is posted before dismissal, so subscribers get it while the dialog is
                // still showing.
                EventBus.getDefault().post(new ChangeTabEvent(2));
                dialog.dismiss();
            }
        });
        RxView.clicks(mImageClose).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dialog.dismiss();
            }
        });
    }
}
