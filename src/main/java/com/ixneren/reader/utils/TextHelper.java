/*
 * Character tests for line breaking: text that is only blank, and punctuation that must not begin
 * a line.
 */
package com.ixneren.reader.utils;

/**
 * 断行用的文字判断（BreakLinesUtil、TextLineBreaker）。
 */
public class TextHelper {

    /** 不能出现在行首的标点 */
    private static final String NO_LINE_START = "，。、；：？！…—‥）》」』】〕〉〗”’,.;:?!)]}>%～~·";

    /**
     * null、空串或只含空白（全角空格 U+3000 也算空白）时为 true
     */
    public static boolean isEmpty(String text) {
        if (text == null)
            return true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // isSpaceChar also catches space separators such as the no-break space U+00A0, which
            // isWhitespace rejects.
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c))
                return false;
        }
        return true;
    }

    /**
     * 该字符是否为不能出现在行首的标点
     */
    public static boolean isPunctuation(char c) {
        return NO_LINE_START.indexOf(c) >= 0;
    }
}
