/*
 * Maps book status labels to string codes 0, 1 and 3.
 */
package com.ixneren.reader.utils;

import org.apache.commons.collections4.map.HashedMap;

final class BookStatusMap extends HashedMap<String, String> {
    BookStatusMap() {
        put("全部", "0");
        put("连载", "1");
        put("完本", "3");
    }
}
