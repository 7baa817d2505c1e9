package com.ixneren.reader.support;

/**
 * 新用户赠送会员，检查是否弹出礼包框
 */
public class SendVipEvent {
}
