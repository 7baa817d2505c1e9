package com.ixneren.reader.support;

/**
 * 书架数据有变化，重新读取本地书架
 */
public class RefreshBookshelfEvent {
    public String mType;

    public RefreshBookshelfEvent(String mType) {
        this.mType = mType;
    }
}
