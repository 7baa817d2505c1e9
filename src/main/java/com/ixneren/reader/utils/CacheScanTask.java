/*
 * Scans the top-level entries of the cache directory held by a CacheUtils.CacheStats. It records
 * each entry's last-modified time and stores the summed size and the entry count. Nothing changes
 * when the directory cannot be listed.
 */
package com.ixneren.reader.utils;

import java.io.File;

class CacheScanTask implements Runnable {

    final CacheUtils.CacheStats cacheStats;

    CacheScanTask(CacheUtils.CacheStats cacheStats) {
        this.cacheStats = cacheStats;
    }

    @Override
    public void run() {
        File[] files = cacheStats.cacheDir.listFiles();
        if (files != null) {
            int size = 0;
            int count = 0;
            int files_len = files.length;
            for (int i = 0; i < files_len; i++) {
                File f = files[i];
                size += cacheStats.measureFileSize(f);
                count++;
                cacheStats.fileTimes.put(f, f.lastModified());
            }
            // Totals are written once, after every entry has been measured.
            cacheStats.totalSize.set(size);
            cacheStats.fileCount.set(count);
        }
    }
}
