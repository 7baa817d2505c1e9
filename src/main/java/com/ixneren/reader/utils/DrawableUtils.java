/*
 * Renders any Drawable into a new ARGB_8888 bitmap at its intrinsic size, never smaller than 1x1.
 */
package com.ixneren.reader.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * 总是画到一张新位图上（调用方会 recycle 它，不能交出资源缓存里的位图）。
     * 没有固有尺寸的 drawable（如纯色）画成 1x1，由调用方拉伸。
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // getIntrinsicWidth and getIntrinsicHeight return -1 when there is no size, and
        // createBitmap rejects zero or negative sizes, hence the clamp.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
