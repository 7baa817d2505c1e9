/*
 * Carousel item with a book's id, name and cover; unlike the response classes it extends nothing.
 */
package com.ixneren.reader.model;

/**
 * 发现页轮播项（本地构造）
 */
public class DiscoverBanner {
    public long book_id;
    public String book_name;
    public String cover;
}
