package com.ixneren.reader.support;

/**
 * 收到新的推送通知
 */
public class NewNotificationEvent {
}
