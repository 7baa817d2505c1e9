/*
 * Keeps one process-wide Context in a static field and records the thread that calls init. init
 * must run before getContext, which otherwise returns null.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContextHolder {
    private static Context mContext;
    private static Thread mainThread;
    // 持有Handler成为一个成员变量
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        mContext = context;
        mainThread = Thread.currentThread();
    }

    public static Context getContext() {
        return mContext;
    }
}
