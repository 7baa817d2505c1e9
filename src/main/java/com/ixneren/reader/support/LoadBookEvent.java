package com.ixneren.reader.support;

/**
 * 要求阅读页重新从网络加载书籍
 */
public class LoadBookEvent {
}
