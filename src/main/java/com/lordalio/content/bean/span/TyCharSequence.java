/*
 * Empty serializable type; only serialVersionUID is declared, fixing its serialized form.
 */
package com.lordalio.content.bean.span;

import java.io.Serializable;

/**
 * 章节中的一行带格式文本（ReadChapter 的行列表元素，尚无成员被使用）。
 */
public class TyCharSequence implements Serializable {
    private static final long serialVersionUID = 1L;
}
