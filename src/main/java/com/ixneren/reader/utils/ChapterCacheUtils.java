/*
 * Measures and clears chapter text kept in one directory per book under AppConstants.bookPath;
 * size sums a fresh CacheStats per directory, and clearing deletes each book directory
 * recursively.
 */
package com.ixneren.reader.utils;

import java.io.File;
import java.io.IOException;

/**
 * 章节正文缓存（AppConstants.bookPath 下每本书一个目录，见 CacheManager）：设置页显示其大小并可清除。
 */
public class ChapterCacheUtils {

    /**
     * 各书目录的大小之和，每个目录用 CacheScanTask 统计。
     */
    public static long getCacheSize() {
        long size = 0;
        File[] books = new File(AppConstants.bookPath).listFiles();
        // listFiles returns null when bookPath is missing or not a directory, which gives a size
        // of 0 and makes clearing do nothing.
        if (books != null) {
            for (File book : books) {
                CacheUtils.CacheStats stats = new CacheUtils.CacheStats(book);
                new CacheScanTask(stats).run();
                size += stats.totalSize.get();
            }
        }
        return size;
    }

    public static void clearCache() {
        File[] books = new File(AppConstants.bookPath).listFiles();
        if (books != null) {
            for (File book : books) {
                try {
                    FileUtils.deleteFileOrDirectory(book);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
