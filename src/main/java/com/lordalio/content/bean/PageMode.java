/*
 * Enumerates reader page modes; Page is the only constant.
 */
package com.lordalio.content.bean;

/**
 * 阅读类型。
 */
public enum PageMode {
    Page
}
