// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry; the
// obfuscated names are the ones the app calls): UI helpers.
package com.baiiu.filter.c;

import android.content.Context;

public final class c {
    private c() {
    }

    /** dp to px. */
    public static int d(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
