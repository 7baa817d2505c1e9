/*
 * Add-to-shelf request body with token, book id and optional chapter id.
 */
package com.ixneren.reader.model.request;

/**
 * 加入书架请求体；带 chapter_id 时即为书签
 */
public class AddBooshelfBody {
    public String access_token;
    public String book_id;
    public String chapter_id;
}
