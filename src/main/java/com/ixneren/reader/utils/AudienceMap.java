/*
 * Maps audience filter labels to string codes; no label maps to 1.
 */
package com.ixneren.reader.utils;

import org.apache.commons.collections4.map.HashedMap;

final class AudienceMap extends HashedMap<String, String> {
    AudienceMap() {
        put("全部", "0");
        put("男生", "2");
        put("女生", "3");
        put("个性化", "4");
    }
}
