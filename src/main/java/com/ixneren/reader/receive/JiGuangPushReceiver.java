/*
 * Handles JPush broadcasts. Opening a notification starts MainActivity. Received messages and
 * notifications are checked for a type in their extras, and type 2 posts NewNotificationEvent;
 * received notifications are also tracked in Sensors Analytics. A registration ID is stored in the
 * Sensors profile as jgAndroidId. The actions are checked by separate if blocks, with a return
 * after the received branch.
 */
package com.ixneren.reader.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushReceiver;

import com.ixneren.reader.support.NewNotificationEvent;
import com.ixneren.reader.ui.activity.MainActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JiGuangPushReceiver extends PushReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Reuses the incoming intent so its extras reach MainActivity. NEW_TASK is needed
            // because it starts from a receiver context, not an Activity.
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The superclass handler runs only for the opened action.
            super.onReceive(context, intent);
        }

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;

            String notificationExtras = null;
            try {
                // Only notifications are tracked; custom messages skip the analytics event.
                if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    JSONObject properties = new JSONObject();
                    properties.put("msg_title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                    properties.put("msg_id", bundle.getString(JPushInterface.EXTRA_MSG_ID));
                    SensorsDataAPI.sharedInstance(context).track("AppReceivedNotification", properties);
                }
                // This is inside the same try, so a failure while tracking leaves
                // notificationExtras null and no event is posted.
                notificationExtras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int type = 0;
            // An empty object "{}" counts as no extras. For example {"type":"2"} parses to 2 and
            // posts the event. A missing "type" key throws JSONException, which is caught, so type
            // stays 0.
            if (!TextUtils.isEmpty(notificationExtras) && !TextUtils.equals(notificationExtras, "{}")) {

                try {
                    JSONObject jsonObject = new JSONObject(notificationExtras);
                    type = Integer.valueOf(jsonObject.getString("type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (type == 2) {// 消息通知
                    EventBus.getDefault().post(new NewNotificationEvent());
                }
            }
            // Returns so the registration check below is not reached for these actions.
            return;
        }

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String jiGuangRegId = intent.getExtras().getString(JPushInterface.EXTRA_REGISTRATION_ID);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("jgAndroidId", jiGuangRegId);
                SensorsDataAPI.sharedInstance(context).profileSet(jsonObject);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
