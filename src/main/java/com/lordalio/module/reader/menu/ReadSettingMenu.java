package com.lordalio.module.reader.menu;

/**
 * 阅读设置菜单。面板本身由阅读页的底部菜单栏承载，这里定义设置值改变时的回调。
 */
public class ReadSettingMenu {

    /**
     * Only a holder for the listener interface, so no instance is ever needed.
     */
    private ReadSettingMenu() {
    }

    /**
     * Implemented by the reading screen's bottom menu host. Values are passed through as chosen,
     * in the same codes that TangYuanSharedPrefUtils stores.
     */
    public interface ReadMenuOptionValueChangeListener {

        /** 亮度 0-255 */
        void onBrightnessChanged(int progress);

        /** 字号 18-30 */
        void onFontSizeChanged(int newSize);

        /** 行距（像素） */
        void onLineGapChanged(int newGap);

        /** 1：上下滚动，2：左右翻页 */
        void onPageOrientationChanged(int newOrientationType);

        /** 33：无动画，34：仿真，35：覆盖 */
        void onPagerAnimChanged(int newAnimType);

        /** 皮肤 69630-69636 */
        void onSkinThemeChanged(int themeMode);
    }
}
