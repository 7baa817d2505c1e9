/*
 * Handles the status bar area: one method puts a colored strip of status bar height into the
 * window's decor view, the other makes the bar see-through so layout extends beneath it, picking
 * flags by API level.
 */
package com.ixneren.reader.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏。
 */
public class StatusBarUtils {

    /**
     * 在窗口顶部加一条与状态栏同高、底色为 color 的视图并返回它，调用方可再改它的颜色或显隐。
     */
    public static View createStatusBarView(Activity activity, int color) {
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(color);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Appended as the last child of the decor view, so it draws after the existing content.
        decorView.addView(statusBarView);
        return statusBarView;
    }

    /**
     * 状态栏透明，内容延伸到状态栏下面。
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0 and later the translucent flag is cleared and the bar is painted transparent
            // instead, while the layout flags let content draw under it; 4.4 has only the
            // translucent flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
