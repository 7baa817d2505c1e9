package com.ixneren.reader.utils;

import com.ixneren.a.a.e;

/**
 * TextLineBreaker 用的断行文字判断，即 com.ixneren.a.a.e 的 r、d。
 */
public class TextHelper {

    public static boolean isEmpty(String text) {
        return e.r(text);
    }

    public static boolean isPunctuation(char c) {
        return e.d(c);
    }
}
