/*
 * Holds app-wide shared values: storage directories under the app's root path, font file names,
 * storage keys, a theme color palette, and lookup tables built from this package's collection
 * classes. Every field is initialized once, when the class is first loaded. The paths call
 * AppContextHolder.getContext() at that moment, so a later change to the holder does not update
 * them. The fields are public, static and mostly non-final, and the maps and list can be changed,
 * so one caller's change is seen by every other caller.
 */
package com.ixneren.reader.utils;

import android.graphics.Color;

import java.util.List;
import java.util.Map;

public class AppConstants {

    /**
     * dataPath has no trailing slash but the other four paths do, so for example bookPath +
     * "a.txt" gives "<root>/book/a.txt", while dataPath needs a "/" added before any name.
     */
    public static String dataPath    = FileUtils.createRootPath(AppContextHolder.getContext()) + "/data";
    public static String bookPath    = FileUtils.createRootPath(AppContextHolder.getContext()) + "/book/";
    public static String fontPath    = FileUtils.createRootPath(AppContextHolder.getContext()) + "/font/";
    public static String imagePath   = FileUtils.createRootPath(AppContextHolder.getContext()) + "/img/";
    public static String updatePath  = FileUtils.createRootPath(AppContextHolder.getContext()) + "/update/";

    public static String kaitiFontFile = "kaiti.ttf";
    public static String heitiFontFile = "heiti.ttf";
    public static String songtiFontFile = "songti.ttf";
    public static String yuantiFontFile = "yuanti.ttf";
    public static String fzlthFontFile = "fzlth.ttf";
    public static String fzysFontFile = "fzys.ttf";

    public static String autoSubscribeKey = "auto_subscribe";

    public static String bugoutKey = "BUGOUT";

    public static String accountKey = "acount";

    public static String commonConfigKey = "COMMON_CONFIG";

    /**
     * Seven colors, parsed into ARGB ints when the class loads. The array is final, but its
     * elements can still be overwritten.
     */
    public static final int[] themeColors = new int[] {
            Color.parseColor("#90C5F0"),
            Color.parseColor("#91CED5"),
            Color.parseColor("#F88F55"),
            Color.parseColor("#C0AFD0"),
            Color.parseColor("#E78F8F"),
            Color.parseColor("#67CCB7"),
            Color.parseColor("#F6BC7E"),
    };

    public static Map<String, String> priceRangeMap = new PriceRangeMap();

    public static Map<String, String> bookStatusMap = new BookStatusMap();

    public static Map<String, String> audienceMap = new AudienceMap();

    public static Map<String, String> payTypeMap = new PayTypeMap();

    public static Map<String, String> sortOrderMap = new SortOrderMap();

    public static List<String> categoryCodes = new CategoryCodeList();

    public static Map<String, String> categoryNames = new CategoryNameMap();

}
