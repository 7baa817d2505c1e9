/*
 * Callback receiving cumulative bytes read, expected length and whether reading has ended.
 */
package com.ixneren.reader.network.download;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
