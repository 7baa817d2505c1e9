// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry; the
// obfuscated names are the ones the app calls): collection helpers.
package com.baiiu.filter.c;

import java.util.List;

public final class a_2 {
    private a_2() {
    }

    /** true for a null or empty list. */
    public static boolean e(List list) {
        return list == null || list.isEmpty();
    }
}
