package com.ixneren.reader.support;

import com.ixneren.reader.model.MonthPaymentBookStoreData;

import java.util.List;

/**
 * 包月二级页的筛选键值与子分类
 */
public class MonthPaymentCategoryIdEvent {
    public String key;
    public String value;
    public List<MonthPaymentBookStoreData.ChildNode> child_node;

    public MonthPaymentCategoryIdEvent(String key, String value, List<MonthPaymentBookStoreData.ChildNode> child_node) {
        this.key = key;
        this.value = value;
        this.child_node = child_node;
    }
}
