// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry):
// collection helpers.
package com.baiiu.filter.util;

import java.util.List;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** true for a null or empty list. */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
