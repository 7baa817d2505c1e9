/*
 * Third-party login body: profile fields from the social platform plus app key, channel, merchant
 * and device identifiers; sns_type is an int code.
 */
package com.ixneren.reader.model;

/**
 * 第三方登录请求体
 */
public class SnsLoginModel {
    public String app_key;
    public String nick_name;
    public String union_id;
    public String open_id;
    public String open_token;
    public int sns_type;
    public String channel;
    public String merchant;
    public String avatar;
    public String device_flag;
    public String gender;
}
