/*
 * Small string helpers: keys joined with underscores, a site root taken from a download URL,
 * readable byte sizes, and case-insensitive keyword highlighting done with spans over the original
 * text.
 */
package com.ixneren.reader.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * 缓存键、下载地址与大小文字等小工具。
 */
public class CacheKeyUtils {

    /**
     * 目录等缓存的键，如 getCacheKey("book-toc", 12, "chapters3") = "book-toc_12_chapters3"。
     */
    public static String getCacheKey(String prefix, long id, String suffix) {
        return prefix + "_" + id + "_" + suffix;
    }

    /**
     * 下载地址所在站点的根地址（"http://host:port/"），用作 Retrofit 的 baseUrl；无法解析时原样返回。
     */
    public static String getBaseUrl(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl == null ? url : httpUrl.resolve("/").toString();
    }

    /**
     * 字节数转成文字，如 1536 -> "1.50KB"。
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // Locale.US keeps the decimal point a dot; 1536 / 1024f = 1.5 prints as "1.50KB",
            // while 1048576 fails this test and prints "1.00MB".
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    /**
     * 把 text 中出现的 key（不区分大小写）标成 colorRes 的颜色。
     */
    public static Spanned highlight(String text, String key, int colorRes) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return span;
        }
        int color = AppContextHolder.getContext().getResources().getColor(colorRes);
        String lower = text.toLowerCase(Locale.US);
        String k = key.toLowerCase(Locale.US);
        // Positions found in the lowercased copy are applied to the original text, and each search
        // resumes after the previous match, so matches never overlap: key "aa" in "aaaa" marks 0-2
        // and 2-4.
        int start = lower.indexOf(k);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(k, start + k.length());
        }
        return span;
    }
}
