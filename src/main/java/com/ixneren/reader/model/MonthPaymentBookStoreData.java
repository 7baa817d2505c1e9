/*
 * Monthly-store window response: each MonthPaymentStoreItem is one section with a type, name, key
 * and value pair, its books and optional child categories.
 */
package com.ixneren.reader.model;

import java.io.Serializable;
import java.util.List;

/**
 * 包月书库橱窗：type 1..6 为书籍栏目（至少 3 本），7 为轮播
 */
public class MonthPaymentBookStoreData extends BaseBean {
    public List<MonthPaymentStoreItem> data;

    public static class MonthPaymentStoreItem {
        public int type;
        public String name;
        public String key;
        public String value;
        /**
         * Books of a book section; Book reuses every CategoryBook field unchanged.
         */
        public List<Book> list;
        public List<ChildNode> child_node;
    }

    public static class Book extends CategoryBookList.CategoryBook {
    }

    /**
     * 子分类，经 Intent 传递，需可序列化
     */
    public static class ChildNode implements Serializable {
        public int id;
        public String name;
    }
}
