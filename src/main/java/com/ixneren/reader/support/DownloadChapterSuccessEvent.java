package com.ixneren.reader.support;

/**
 * 单个章节下载完成
 */
public class DownloadChapterSuccessEvent {
    public long bookId;
    public long chapterId;

    public DownloadChapterSuccessEvent(long bookId, long chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
