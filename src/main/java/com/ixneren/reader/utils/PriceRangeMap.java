/*
 * Maps five range labels to the string codes "1" to "5", keyed by the exact label text.
 */
package com.ixneren.reader.utils;

import org.apache.commons.collections4.map.HashedMap;

final class PriceRangeMap extends HashedMap<String, String> {
    PriceRangeMap() {
        put("30万以下", "1");
        put("30万-50万", "2");
        put("50万-100万", "3");
        put("100万-200万", "4");
        put("200万以上", "5");
    }
}
