package com.ixneren.reader.support;

/**
 * 刷新书末推荐页
 */
public class RefreshReadEndPageEvent {
}
