package com.ixneren.reader.support;

/**
 * 本地书目录解析进度（百分比）
 */
public class LoadingProgressEvent {
    public int mProgress;

    public LoadingProgressEvent(int mProgress) {
        this.mProgress = mProgress;
    }
}
