package com.ixneren.reader.support;

/**
 * 搜索关键字
 */
public class SearchEvent {
    public String key;

    public SearchEvent(String key) {
        this.key = key;
    }
}
