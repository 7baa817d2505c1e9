/*
 * Reads and writes reader settings as single keys in one private preferences file. Each int getter
 * takes the caller's default, which is returned when the key was never saved, and each setter
 * writes through apply. The lazily created singleton holds no fields, so every call goes back to
 * the preferences file. Callers such as the page-turn widget therefore see a saved value on their
 * very next read.
 */
package com.lordalio.content.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixneren.reader.utils.AppContextHolder;

/**
 * 阅读器设置（翻页方向与动画、字体、字号、皮肤、亮度、行距）和系统配置，存于 SharedPreferences。
 */
public class TangYuanSharedPrefUtils {

    /**
     * All keys live in this one file, so renaming it drops every saved setting.
     */
    private static final String PREFS_NAME = "tangyuan_reader";
    private static final String KEY_PAGE_ORIENTATION = "reader_page_orientation";
    private static final String KEY_PAGER_ANIM = "reader_pager_anim";
    private static final String KEY_FONT_TYPE = "font_type";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_SCENE_MODE = "scene_mode";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_APP_ALONE_BRIGHTNESS = "app_alone_brightness";
    private static final String KEY_LINE_GAP = "page_line_gap";
    private static final String KEY_SYSTEM_CONFIG = "system_config";

    /**
     * Created on first use by getInstance and then kept for the process.
     */
    private static TangYuanSharedPrefUtils instance;

    private TangYuanSharedPrefUtils() {
    }

    /**
     * Synchronized so that two threads racing on first use cannot each build an instance and keep
     * different ones.
     */
    public static synchronized TangYuanSharedPrefUtils getInstance() {
        if (instance == null) {
            instance = new TangYuanSharedPrefUtils();
        }
        return instance;
    }

    /** 每次按当前应用上下文取，测试换了 Application 也读写同一份设置 */
    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after a save already returns the new value.
        prefs().edit().putInt(key, value).apply();
    }

    /** 1：上下滚动，2：左右翻页 */
    public int getReaderPageOrientation(int defValue) {
        // The value is stored as given: nothing here checks it against 1 or 2, so callers must
        // treat other numbers themselves.
        return prefs().getInt(KEY_PAGE_ORIENTATION, defValue);
    }

    public void saveReaderPageOrientation(int orientation) {
        putInt(KEY_PAGE_ORIENTATION, orientation);
    }

    /** 33：无动画，34：仿真，35：覆盖 */
    public int getReaderPagerAnim(int defValue) {
        return prefs().getInt(KEY_PAGER_ANIM, defValue);
    }

    public void saveReaderPagerAnim(int anim) {
        putInt(KEY_PAGER_ANIM, anim);
    }

    /** 字体文件名，"" 为系统字体 */
    public String getFontType() {
        return prefs().getString(KEY_FONT_TYPE, "");
    }

    public void setFontType(String fontType) {
        // Null is saved as "", so a cleared font reads back exactly like the default system font
        // from getFontType.
        prefs().edit().putString(KEY_FONT_TYPE, fontType == null ? "" : fontType).apply();
    }

    public int getFontSize(int defValue) {
        return prefs().getInt(KEY_FONT_SIZE, defValue);
    }

    public void setFontSize(int fontSize) {
        putInt(KEY_FONT_SIZE, fontSize);
    }

    public int getSceneMode(int defValue) {
        return prefs().getInt(KEY_SCENE_MODE, defValue);
    }

    public void putSceneMode(int sceneMode) {
        putInt(KEY_SCENE_MODE, sceneMode);
    }

    public int getBrightness(int defValue) {
        return prefs().getInt(KEY_BRIGHTNESS, defValue);
    }

    public void putBrightness(int brightness) {
        putInt(KEY_BRIGHTNESS, brightness);
    }

    /** 记下阅读器使用自己的亮度而非系统亮度 */
    public void setAppAloneBrightness(boolean alone) {
        // This is a boolean key, unlike the int brightness level saved by putBrightness.
        prefs().edit().putBoolean(KEY_APP_ALONE_BRIGHTNESS, alone).apply();
    }

    /** 行距（像素） */
    public int getPageLineGap(int defValue) {
        return prefs().getInt(KEY_LINE_GAP, defValue);
    }

    public void setPageLineGap(int lineGap) {
        putInt(KEY_LINE_GAP, lineGap);
    }

    /** 服务端下发的系统配置 JSON，未保存时为 "" */
    public String getSystemConfig() {
        return prefs().getString(KEY_SYSTEM_CONFIG, "");
    }
}
