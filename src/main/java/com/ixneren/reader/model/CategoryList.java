/*
 * Category tree for the book store: each DataItem groups top-level Category entries, and each
 * Category nests its CategoryTwoLevel children.
 */
package com.ixneren.reader.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书库分类：data 依次为男生、女生、其他三组
 */
public class CategoryList extends BaseBean {
    public int total_book;
    public int week_book;
    public List<DataItem> data;

    public static class DataItem {
        public List<Category> child_node;
    }

    public static class Category {
        public int id;
        public String name;
        public String icon;
        public int site;
        public int total_book;
        /**
         * Only this child level is Serializable, so Category itself cannot be put into an Intent
         * as an extra.
         */
        public List<CategoryTwoLevel> child_node;
    }

    /**
     * 二级分类，经 Intent 传递，需可序列化
     */
    public static class CategoryTwoLevel implements Serializable {
        public int id;
        public String name;
    }
}
