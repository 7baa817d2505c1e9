/*
 * Empty serializable type; only serialVersionUID is declared, fixing its serialized form.
 */
package com.lordalio.content.bean.guard;

import java.io.Serializable;

/**
 * 图书守护信息（ReadBook 持有，尚无字段被读取）。
 */
public class BookGuardInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
