/*
 * Paged list of CategoryBook entries; JingxuanBooksData, MonthPaymentBookStoreData and
 * TodayFreeResult subclass CategoryBook to reuse these same fields.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 书库/包月二级页的书籍列表；CategoryBook 也是其他书籍列表项的共同字段
 */
public class CategoryBookList extends BaseBean {
    public List<CategoryBook> data;

    public static class CategoryBook {
        public long book_id;
        public String book_name;
        public String cover;
        public String intro;
        public String category_name_2;
        public String author_name;
    }
}
