/*
 * Chapter subscription request body carrying token, app key and chapter ids.
 */
package com.ixneren.reader.model;

/**
 * 订阅章节请求体，chapter_ids 为逗号分隔的章节 id，如 "12,15"
 */
public class ChapterSubscribeBean {
    public String access_token;
    public String app_key;
    public String chapter_ids;
}
