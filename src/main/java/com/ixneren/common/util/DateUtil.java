/*
 * Converts epoch timestamps to local-time "yyyy-MM-dd" strings, and parses date text or numeric
 * timestamps back to epoch milliseconds; StringUtil.isBlank screens out empty input first.
 */
package com.ixneren.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析（本地时区）。
 */
public class DateUtil {

    /**
     * Longest pattern first, because parse(String) ignores trailing text, so trying "yyyy-MM-dd"
     * first would drop the time of day.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** 秒级时间戳 → "yyyy-MM-dd" */
    public static String formatDate(long seconds) {
        return dtime(seconds * 1000);
    }

    /** 毫秒时间戳 → "yyyy-MM-dd" */
    public static String dtime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时间文本 → 毫秒。接受 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"，
     * 或纯数字时间戳（不超过 10 位按秒，否则按毫秒）。无法解析时返回 0。
     */
    public static long parseTime(String text) {
        if (StringUtil.isBlank(text)) {
            return 0;
        }
        text = text.trim();
        if (text.matches("\\d{1,18}")) {
            long value = Long.parseLong(text);
            // Ten digits or fewer count as seconds, so "1700000000" gives 1700000000000; the
            // 18-digit cap keeps parseLong from overflowing.
            return text.length() <= 10 ? value * 1000 : value;
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
                // over.
                format.setLenient(false);
                return format.parse(text).getTime();
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return 0;
    }
}
