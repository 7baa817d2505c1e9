package com.ixneren.reader.support;

/**
 * 新版本安装包下载完成，mPath 为安装包路径
 */
public class AppDownloadFinishedEvent {
    public String mPath;

    public AppDownloadFinishedEvent(String mPath) {
        this.mPath = mPath;
    }
}
