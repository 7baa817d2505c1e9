/*
 * Stores string values as UTF-8 files in the app's data_cache directory, one file per key, with
 * one instance per directory path kept in a static map. CacheStats keeps total bytes, file count
 * and last-use times, and CacheScanTask fills them first; put replaces a key's file and then
 * CacheStats.add evicts the oldest-used files until the total fits under MAX_SIZE. Reads refresh a
 * file's time, so eviction follows use.
 */
package com.ixneren.reader.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 键值文件缓存（每个键一个文件，如章节目录的 JSON）。总大小超过上限时删除最久未用的文件。
 */
public class CacheUtils {

    /**
     * 20 * 1024 * 1024 = 20971520 bytes, compared against totalSize plus the incoming file.
     */
    private static final int MAX_SIZE = 20 * 1024 * 1024;
    private static final Map<String, CacheUtils> CACHES = new HashMap<>();

    private final CacheStats stats;

    private CacheUtils(File dir) {
        dir.mkdirs();
        stats = new CacheStats(dir);
        // run() is called directly, so the scan happens on the calling thread inside getCache's
        // lock.
        new CacheScanTask(stats).run();
    }

    public static synchronized CacheUtils getCache(Context context) {
        File dir = new File(context.getCacheDir(), "data_cache");
        CacheUtils cache = CACHES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new CacheUtils(dir);
            CACHES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        File file = stats.fileOf(key);
        // Removing first takes the old file's bytes out of totalSize before the rewrite, so the
        // key is not counted twice.
        remove(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        // add measures the file on disk, so it has to follow the write.
        stats.add(file);
    }

    /**
     * 没有该键时返回 null。
     */
    public synchronized String getAsString(String key) {
        File file = stats.fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked; the loop stops when the buffer is full or
            // the stream ends, and only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            long now = System.currentTimeMillis();
            file.setLastModified(now);
            stats.fileTimes.put(file, now);
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        return stats.remove(stats.fileOf(key));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 缓存目录的统计：总大小、文件数、各文件的最后使用时间（由 CacheScanTask 初始化）。
     */
    static class CacheStats {
        final File cacheDir;
        final AtomicInteger totalSize = new AtomicInteger();
        final AtomicInteger fileCount = new AtomicInteger();
        final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        CacheStats(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        int measureFileSize(File file) {
            return (int) file.length();
        }

        File fileOf(String key) {
            // Two keys with the same hashCode name the same file and replace each other.
            return new File(cacheDir, String.valueOf(key.hashCode()));
        }

        void add(File file) {
            int size = measureFileSize(file);
            // With 19 MB stored, adding a 2 MB file evicts oldest files until the total is at most
            // 18 MB; an empty cache skips the loop.
            while (fileCount.get() > 0 && totalSize.get() + size > MAX_SIZE) {
                File oldest = null;
                synchronized (fileTimes) {
                    for (Map.Entry<File, Long> entry : fileTimes.entrySet()) {
                        if (oldest == null || entry.getValue() < fileTimes.get(oldest)) {
                            oldest = entry.getKey();
                        }
                    }
                }
                // The loop stops when no entry is tracked or a delete fails, and the new file is
                // counted anyway.
                if (oldest == null || !remove(oldest)) {
                    break;
                }
            }
            totalSize.addAndGet(size);
            fileCount.incrementAndGet();
            fileTimes.put(file, System.currentTimeMillis());
        }

        boolean remove(File file) {
            if (!file.exists()) {
                return false;
            }
            // Measured before delete, since a deleted file reports length 0.
            int size = measureFileSize(file);
            if (!file.delete()) {
                return false;
            }
            totalSize.addAndGet(-size);
            fileCount.decrementAndGet();
            fileTimes.remove(file);
            return true;
        }
    }
}
