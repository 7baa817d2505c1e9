// Stand-in for umeng analytics (com.umeng.umsdk:common is served, but its classes carry no stack map
// frames and fail the JVM's verifier under Robolectric): an analytics service, so it records
// nothing beyond the page sessions it is told of.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
