/*
 * Public-field holder with no behavior; fields start null until assigned.
 */
package com.ixneren.reader.view.search.entity;

import java.util.List;

/**
 * 双列筛选表左侧的一项：名称和右侧子项（可为空）。
 */
public class DropMenuItem {
    public String desc;
    public List<String> subItems;
}
