/*
 * Null, empty and blank checks for strings; the negated forms just invert the positive ones.
 */
package com.ixneren.common.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null、空串或只有空白（含全角空格 U+3000）时为 true */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        // An empty string skips the loop and counts as blank; the first character that is neither
        // whitespace nor U+3000 ends the scan with false.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isWhitespace(c) && c != '\u3000') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
