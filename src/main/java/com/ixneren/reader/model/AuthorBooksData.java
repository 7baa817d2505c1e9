/*
 * Author's book list response; each Book holds an id, title, intro, author name and two category
 * names.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 作者作品列表
 */
public class AuthorBooksData extends BaseBean {
    public List<Book> books;

    public static class Book {
        public long bid;
        public String title;
        public String intro;
        public String author;
        public String catel2name;
        public String catel3name;
    }
}
