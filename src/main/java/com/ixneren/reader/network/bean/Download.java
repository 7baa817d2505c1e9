/*
 * Serializable progress snapshot with a progress value and the current and total byte sizes, each
 * filled through its setter.
 */
package com.ixneren.reader.network.bean;

import java.io.Serializable;

/**
 * 下载进度，随广播发送
 */
public class Download implements Serializable {
    /**
     * Stored separately from the two sizes; nothing here keeps it consistent with them.
     */
    private int progress;
    private long currentFileSize;
    private long totalFileSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}
