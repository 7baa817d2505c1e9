/*
 * Wraps the private "reader_prefs" preferences file behind one eagerly created instance, reachable
 * as getInstance or getPrefs. Each call looks the file up again through AppContextHolder; reads
 * return the given default (0, 0L, null or false) when a key is absent, and every write uses
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置与登录状态（SharedPreferences 封装）。阅读器设置另见 TangYuanSharedPrefUtils。
 */
public class PrefUtils {

    private static final String PREFS_NAME = "reader_prefs";
    private static final PrefUtils INSTANCE = new PrefUtils();

    private PrefUtils() {
    }

    public static PrefUtils getInstance() {
        return INSTANCE;
    }

    public static PrefUtils getPrefs() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A stored 0 and a missing key both read as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * value 为 null 时删除该项。
     */
    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Absent keys read as false; there is no overload taking a default.
     */
    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
