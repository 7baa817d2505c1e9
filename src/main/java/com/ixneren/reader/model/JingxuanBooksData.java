/*
 * Curated book list; DataBean adds nothing to CategoryBook, so entries have exactly its fields.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 精选书籍列表
 */
public class JingxuanBooksData extends BaseBean {
    public List<DataBean> data;

    public static class DataBean extends CategoryBookList.CategoryBook {
    }
}
