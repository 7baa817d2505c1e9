package com.ixneren.reader.support;

import com.ixneren.reader.model.SubscribeResult;

/**
 * 章节订阅结果，刷新目录与阅读页
 */
public class RefreshChapterListEvent {
    public SubscribeResult mSubscribeResult;

    public RefreshChapterListEvent(SubscribeResult mSubscribeResult) {
        this.mSubscribeResult = mSubscribeResult;
    }
}
