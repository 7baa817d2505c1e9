package com.ixneren.reader.support;

/**
 * 应用从后台回到前台
 */
public class AppByBackToForegroundEvent {
}
