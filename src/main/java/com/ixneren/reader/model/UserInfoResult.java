package com.ixneren.reader.model;

/**
 * 用户信息（接口无调用方，账户信息见 AcountInfoResult）
 */
public class UserInfoResult extends BaseBean {
}
