package com.ixneren.reader.support;

/**
 * 登录状态或账户变化，重新获取账户信息
 */
public class RefreshUserInfoEvent {
}
