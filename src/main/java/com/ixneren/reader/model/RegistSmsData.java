package com.ixneren.reader.model;

/**
 * 注册短信验证码（只看 status）
 */
public class RegistSmsData extends BaseBean {
}
