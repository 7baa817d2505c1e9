package com.ixneren.reader.support;

/**
 * 手动检查版本更新
 */
public class UpdateEvent {
}
