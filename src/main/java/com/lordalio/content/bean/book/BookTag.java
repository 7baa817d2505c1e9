/*
 * Empty serializable type; only serialVersionUID is declared, fixing its serialized form.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * 图书标签（ReadBook 持有，尚无字段被读取）。
 */
public class BookTag implements Serializable {
    private static final long serialVersionUID = 1L;
}
