/*
 * Daily sign-in request body carrying only the access token and app key.
 */
package com.ixneren.reader.model;

/**
 * 签到请求体
 */
public class SignBean {
    public String access_token;
    public String app_key;
}
