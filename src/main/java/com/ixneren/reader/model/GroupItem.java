/*
 * Volume row in the download list with a name and two flags; ChildItem extends it, so volumes and
 * chapters share name, downloaded and selected handling.
 */
package com.ixneren.reader.model;

/**
 * 下载页的分卷项（章节项 ChildItem 也以此为基类）
 */
public class GroupItem {
    private String name;
    private boolean downloaded;
    /**
     * Starts false on every new item; only setSelected changes it.
     */
    private boolean selected;

    public GroupItem(String name, boolean downloaded) {
        this.name = name;
        this.downloaded = downloaded;
    }

    public String getName() {
        return name;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
