/*
 * Chapter row in the download list; it inherits name, downloaded and selected state from GroupItem
 * and adds id, price and free flag, all fixed at construction.
 */
package com.ixneren.reader.model;

/**
 * 下载页的章节项：在分卷项的名称、已下载、选中状态之外带 id、价格与免费标记
 */
public class ChildItem extends GroupItem {
    private long id;
    private int price;
    private int free;

    /**
     * @param times 待下载次数，当前未用
     * @param free  非 0 表示免费章节
     */
    public ChildItem(long id, String name, boolean downloaded, int price, int times, int free) {
        super(name, downloaded);
        this.id = id;
        this.price = price;
        this.free = free;
    }

    public long getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getFree() {
        return free;
    }
}
