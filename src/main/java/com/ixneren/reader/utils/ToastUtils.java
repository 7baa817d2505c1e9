/*
 * Shows short toasts with the application context, ignoring empty messages or a missing context,
 * and re-posts calls from other threads to a main-looper Handler.
 */
package com.ixneren.reader.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 在主线程弹出短提示；其他线程调用时转到主线程。
 */
public class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg) || AppContextHolder.getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The posted call re-enters showToast, which now runs on the main thread and
                    // checks message and context again.
                    showToast(msg);
                }
            });
        }
    }

    public static void show(String msg) {
        showToast(msg);
    }
}
