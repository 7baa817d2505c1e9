package com.ixneren.reader.support;

/**
 * 排序与筛选条件变化
 */
public class SelectionEvent {
    public String sort;
    public String distillate;

    public SelectionEvent(String sort, String distillate) {
        this.sort = sort;
        this.distillate = distillate;
    }
}
