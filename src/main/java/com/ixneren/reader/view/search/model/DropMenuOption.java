package com.ixneren.reader.view.search.model;

import com.ixneren.reader.view.search.entity.DropMenuItem;

/**
 * 包月筛选表里对 DropMenuItem 的叫法，同一个东西。
 */
public class DropMenuOption extends DropMenuItem {
}
