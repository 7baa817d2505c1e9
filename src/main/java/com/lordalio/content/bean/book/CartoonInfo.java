/*
 * Empty serializable type; only serialVersionUID is declared, fixing its serialized form.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * 漫画信息（ReadBook 持有，尚无字段被读取）。
 */
public class CartoonInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
