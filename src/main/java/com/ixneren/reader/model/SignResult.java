package com.ixneren.reader.model;

/**
 * 签到结果：只看 status，签到后重新读取签到状态
 */
public class SignResult extends BaseBean {
}
