/*
 * Keeps local event values in the "analytics" preferences file through one lazily created
 * instance; putInt and onEvent overwrite a value, while track adds to the stored count.
 */
package com.ixneren.reader.utils;

import android.content.SharedPreferences;

/**
 * 本地埋点统计：事件名对应一个整数，存在 "analytics" 偏好文件里。
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    private AnalyticsHelper() {
    }

    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("analytics", 0);
    }

    /** 记下事件的值（覆盖之前的值） */
    public void putInt(String event, int value) {
        prefs().edit().putInt(event, value).apply();
    }

    /** 带值的事件，如支付成功时的充值金额 */
    public void onEvent(String event, int value) {
        putInt(event, value);
    }

    /** 事件计数加 count */
    public synchronized void track(String event, int count) {
        SharedPreferences sp = prefs();
        // A missing event counts from 0, so track("open", 2) on a fresh file stores 2; apply saves
        // to disk in the background.
        sp.edit().putInt(event, sp.getInt(event, 0) + count).apply();
    }
}
