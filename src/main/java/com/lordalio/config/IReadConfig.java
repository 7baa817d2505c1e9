/*
 * Contract for the values TangYuanReadConfig computes; ReaderConfig holds the instance in use.
 */
package com.lordalio.config;

/**
 * 阅读器排版与配色配置。颜色为 ARGB，尺寸为像素。
 */
public interface IReadConfig {

    int getTextColor();

    float getTextSize();

    int getTitleColor();

    /**
     * Title and tail sizes are in pixels like the body size, and TangYuanReadConfig derives them
     * from it.
     */
    float getTitleTextSize();

    int getTailColor();

    float getTailTextSize();

    float getPageHeaderTextSize();

    float getPageFooterTextSize();

    /** 页眉页脚文字颜色 */
    int getPageTopBottomExtraTextColor();

    float getScreenDensity();

    /** 正文左右边距 */
    int getPadding();

    int getPageTopBarHeight();

    int getPageBottomBarHeight();

    /** 上下滚动模式下章节之间的间距 */
    int getVerticalChapterMargin();

    int getLineSpace();

    int getParagraphSpace();

    int getImageMargin();

    /**
     * Page size in pixels; TangYuanReadConfig returns the full screen size.
     */
    int getPageWidth();

    int getPageHeight();

    int getPageBgColor();

    /** 滚动/翻页动画时长（毫秒） */
    int getAnimateTime();
}
