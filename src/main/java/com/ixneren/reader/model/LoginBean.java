/*
 * Login request body; its fields have setters but no getters, so code here only fills them in.
 */
package com.ixneren.reader.model;

/**
 * 账号密码登录请求体
 */
public class LoginBean {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
