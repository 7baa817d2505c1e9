/*
 * Empty serializable type; only serialVersionUID is declared, fixing its serialized form.
 */
package com.lordalio.content.db.model;

import java.io.Serializable;

/**
 * 存储的图书字段，ReadBook 的基类（尚无字段被读取）。
 */
public class BookRead implements Serializable {
    private static final long serialVersionUID = 1L;
}
