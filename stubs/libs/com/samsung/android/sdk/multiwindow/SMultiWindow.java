// Stand-in for the Samsung multi-window SDK (not served by any registry): this is no Samsung
// multi-window device, so initialising fails as the SDK does on other devices.
package com.samsung.android.sdk.multiwindow;

import android.content.Context;

public class SMultiWindow {
    public void initialize(Context context) {
        throw new UnsupportedOperationException("Samsung multi-window is not supported on this device");
    }
}
