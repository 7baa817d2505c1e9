// Stand-in for the Samsung multi-window SDK (not served by any registry): an activity's multi-window
// state. Without multi-window the state never changes, so the listener is kept but never called.
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;

public class SMultiWindowActivity {
    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onZoneChanged(int zone);

        void onSizeChanged(Rect rect);
    }

    private StateChangeListener listener;

    public SMultiWindowActivity(Activity activity) {
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }
}
