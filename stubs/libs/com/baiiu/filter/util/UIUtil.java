// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): UI
// helpers.
package com.baiiu.filter.util;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    /** dp to px. */
    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
