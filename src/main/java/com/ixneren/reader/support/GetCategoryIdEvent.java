package com.ixneren.reader.support;

import com.ixneren.reader.model.CategoryList;

import java.util.List;

/**
 * 书库二级页的分类、频道与子分类
 */
public class GetCategoryIdEvent {
    public String key;
    public int site;
    public List<CategoryList.CategoryTwoLevel> child_node;

    public GetCategoryIdEvent(String key, int site, List<CategoryList.CategoryTwoLevel> child_node) {
        this.key = key;
        this.site = site;
        this.child_node = child_node;
    }
}
