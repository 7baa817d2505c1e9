package com.ixneren.reader.support;

/**
 * 书架显示方式：0 列表，其他为网格
 */
public class ChangeBookshelfMode {
    public int mMode;

    public ChangeBookshelfMode(int mMode) {
        this.mMode = mMode;
    }
}
