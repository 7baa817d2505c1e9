/*
 * Search response: data lists matching books with id, name, cover, intro, top-level category and
 * author; full_match flags an exact hit.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 搜索结果；full_match 为 1 表示精确匹配
 */
public class SearchResult extends BaseBean {
    public int full_match;
    public List<Book> data;

    public static class Book {
        public long book_id;
        public String book_name;
        public String cover;
        public String intro;
        public String category_name_1;
        public String author_name;
    }
}
