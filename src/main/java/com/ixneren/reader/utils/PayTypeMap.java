/*
 * Maps the pay type labels to the string codes 2 and 1.
 */
package com.ixneren.reader.utils;

import org.apache.commons.collections4.map.HashedMap;

final class PayTypeMap extends HashedMap<String, String> {
    PayTypeMap() {
        put("VIP", "2");
        put("免费", "1");
    }
}
