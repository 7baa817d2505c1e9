/*
 * Converts dp to px as dp times display density plus 0.5, truncated, so 3dp at density 1.5 gives
 * 5px.
 */
package com.ixneren.reader.utils;

import android.content.Context;

/**
 * dp 与 px 换算（四舍五入到整数像素）。
 */
public class DensityUtils {

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
