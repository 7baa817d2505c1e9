/*
 * Registers a JPush alias for the device. When both the alias and the device flag from DeviceUtils
 * are non-empty, the device flag is sent as the only tag. Otherwise an empty tag set is sent.
 * setAlias is static and does not use the singleton. The result callback ignores the outcome, so
 * failures are not reported.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

public class PushAliasManager {

    private static PushAliasManager instance = null;

    private PushAliasManager() {
    }

    public static PushAliasManager getInstance() {
        // Creating the instance under the class lock means that concurrent first calls still share
        // a single instance.
        synchronized (PushAliasManager.class) {
            if (instance == null) {
                instance = new PushAliasManager();
            }
            return instance;
        }
    }

    public static void setAlias(Context context, String alias) {
        String deviceId = DeviceUtils.getDeviceFlag(context);
        Set<String> idSet = new HashSet<>();
        // For example, alias "u1" with device flag "d9" sends tags {"d9"}, while an empty alias
        // sends an empty set.
        if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(deviceId))
            idSet.add(deviceId);
        JPushInterface.setAliasAndTags(context, alias, idSet, new EmptyTagAliasCallback());
    }
}
