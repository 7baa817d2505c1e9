package com.ixneren.reader.support;

/**
 * 字体下载结束；下载失败时 mFontName 为 null
 */
public class FontDownloadFinishedEvent {
    public String mFontName;

    public FontDownloadFinishedEvent(String mFontName) {
        this.mFontName = mFontName;
    }
}
