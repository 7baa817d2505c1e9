// Stand-in for the SensorsData SDK (its old API, with checked InvalidDataException, is not served by any
// registry): checks what it is given and only logs it; nothing is recorded or sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI instance;

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) throws InvalidDataException {
        if (TextUtils.isEmpty(eventName)) {
            throw new InvalidDataException("event name is empty");
        }
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void profileSet(JSONObject properties) throws InvalidDataException {
        if (properties == null) {
            throw new InvalidDataException("profile properties are null");
        }
        Log.d(TAG, "profileSet " + properties);
    }
}
