/*
 * Maps the sort option labels to the string codes "0" to "7", one code per label. Lookups need the
 * exact label text.
 */
package com.ixneren.reader.utils;

import org.apache.commons.collections4.map.HashedMap;

final class SortOrderMap extends HashedMap<String, String> {
    SortOrderMap() {
        put("最多收藏", "7");
        put("按月收藏", "6");
        put("按周收藏", "5");
        put("按总点击", "4");
        put("按月点击", "3");
        put("按周点击", "2");
        put("按字数", "1");
        put("按综合", "0");
    }
}
