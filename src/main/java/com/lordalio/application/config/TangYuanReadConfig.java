/*
 * Reads font size, line gap and skin from TangYuanSharedPrefUtils once, in the constructor, and
 * combines them with the display metrics into fixed pixel sizes and ARGB colors. Getters only
 * return these values or scale them, so a changed setting needs a new instance. The skin picks an
 * index into two parallel color arrays, which must stay the same length.
 */
package com.lordalio.application.config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lordalio.config.IReadConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

/**
 * 按阅读设置（字号、行距、皮肤）和屏幕尺寸算出的排版配置；设置改变时重新创建。
 */
public class TangYuanReadConfig implements IReadConfig {

    /** 皮肤 69630..69636 对应的背景色与文字色：浅蓝、蓝、粉、白、夜间、羊皮纸、绿 */
    private static final int[] BG_COLORS = {0xFFD4E6F1, 0xFFC5D9EE, 0xFFF7E3E6, 0xFFF5F5F5, 0xFF1D1E20, 0xFFF3E7C9, 0xFFCDE6CF};
    private static final int[] TEXT_COLORS = {0xFF23313D, 0xFF1F2D3D, 0xFF4A3034, 0xFF333333, 0xFF6F7275, 0xFF3F2F1A, 0xFF243A27};

    private final float density;
    private final int pageWidth;
    private final int pageHeight;
    private final float textSize;
    private final int lineSpace;
    private final int bgColor;
    private final int textColor;

    public TangYuanReadConfig(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TangYuanSharedPrefUtils prefs = TangYuanSharedPrefUtils.getInstance();
        density = dm.density;
        pageWidth = dm.widthPixels;
        pageHeight = dm.heightPixels;
        // Font size times density: the default 20 at density 3 gives 60px, which makes the default
        // line gap 30px.
        textSize = prefs.getFontSize(20) * density;
        // 默认行距为半个字高，与菜单里的默认值一致
        lineSpace = prefs.getPageLineGap((int) (textSize / 2));
        // The default skin value minus the base gives index 3, the same index used for any value
        // that falls outside the arrays.
        int scene = prefs.getSceneMode(69633) - 69630;
        if (scene < 0 || scene >= BG_COLORS.length) {
            scene = 3;
        }
        bgColor = BG_COLORS[scene];
        textColor = TEXT_COLORS[scene];
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, dp(16) is 24, and dp(15) is 22.5 plus 0.5,
        // so 23.
        return (int) (value * density + 0.5f);
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    @Override
    public int getTitleColor() {
        return textColor;
    }

    @Override
    public float getTitleTextSize() {
        // The title is 25% larger than body text; with a 60px body it is 75px.
        return textSize * 1.25f;
    }

    @Override
    public int getTailColor() {
        // Keeps the RGB of the text color and sets alpha to 0xA0; for example, 0xFF333333 becomes
        // 0xA0333333.
        return (textColor & 0x00FFFFFF) | 0xA0000000;
    }

    @Override
    public float getTailTextSize() {
        return textSize * 0.8f;
    }

    @Override
    public float getPageHeaderTextSize() {
        return 12 * density;
    }

    @Override
    public float getPageFooterTextSize() {
        return 12 * density;
    }

    @Override
    public int getPageTopBottomExtraTextColor() {
        // Same idea with alpha 0x99, a little more transparent than the tail.
        return (textColor & 0x00FFFFFF) | 0x99000000;
    }

    @Override
    public float getScreenDensity() {
        return density;
    }

    @Override
    public int getPadding() {
        return dp(16);
    }

    @Override
    public int getPageTopBarHeight() {
        return dp(32);
    }

    @Override
    public int getPageBottomBarHeight() {
        return dp(32);
    }

    @Override
    public int getVerticalChapterMargin() {
        return dp(24);
    }

    @Override
    public int getLineSpace() {
        return lineSpace;
    }

    @Override
    public int getParagraphSpace() {
        return lineSpace;
    }

    @Override
    public int getImageMargin() {
        return dp(8);
    }

    @Override
    public int getPageWidth() {
        return pageWidth;
    }

    @Override
    public int getPageHeight() {
        return pageHeight;
    }

    @Override
    public int getPageBgColor() {
        return bgColor;
    }

    @Override
    public int getAnimateTime() {
        return 400;
    }
}
