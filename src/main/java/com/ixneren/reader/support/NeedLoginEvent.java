package com.ixneren.reader.support;

/**
 * 需要登录后才能继续（如自动订阅 VIP 章节）
 */
public class NeedLoginEvent {
}
