/*
 * Returns a device identifier, preferring the system ANDROID_ID and otherwise a random UUID kept
 * in the private "device" preferences so it stays the same across launches.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS = "device";
    private static final String KEY_FLAG = "device_flag";

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个 UUID 存起来，之后一直用它。
     */
    public static String getDeviceFlag(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_FLAG, null);
        if (TextUtils.isEmpty(id)) {
            // With the dashes removed, 32 hex characters remain; apply saves in the background, so
            // the new value is returned at once.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_FLAG, id).apply();
        }
        return id;
    }
}
