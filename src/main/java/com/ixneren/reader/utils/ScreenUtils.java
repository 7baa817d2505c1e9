/*
 * Reads display facts: width in pixels from display metrics, the system brightness setting, and
 * the status bar height from the platform dimen resource.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 屏幕宽度、系统亮度和状态栏高度。
 */
public class ScreenUtils {

    /** 屏幕宽度，单位 px */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 系统屏幕亮度（0-255），读不到时返回 defValue。
     */
    public static int getScreenBrightness(Context context, int defValue) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, defValue);
    }

    /**
     * 状态栏高度，单位 px；系统没有给出时按 25dp 计。
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is absent, which leads to the 25dp fallback
        // converted by DensityUtils.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return DensityUtils.dip2px(context, 25);
    }
}
