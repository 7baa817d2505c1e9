package com.ixneren.reader.support;

/**
 * 整本书的章节下载完成
 */
public class ChapterDownloadFinishEvent {
    public String mBookName;

    public ChapterDownloadFinishEvent(String mBookName) {
        this.mBookName = mBookName;
    }
}
