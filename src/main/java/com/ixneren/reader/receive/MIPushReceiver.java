/*
 * Handles Xiaomi push callbacks. Pass-through messages, notification arrivals and notification
 * clicks each send a Sensors Analytics event with an _xm suffix, carrying the message id and
 * either the content or the title. Command results pick a localized success or failure string per
 * command and store the command arguments in instance fields. A successful register in
 * onCommandResult also writes the registration id to the Sensors profile as xmAndroidId. The
 * fields keep the last values this receiver instance saw.
 */
package com.ixneren.reader.receive;

import android.content.Context;

import com.ixneren.reader.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MIPushReceiver extends PushMessageReceiver {

    /**
     * Each field is overwritten only when a matching command succeeds with result code 0.
     */
    private String mRegId;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mTopic;

    private static String getSimpleDate() {
        // "hh" gives 12-hour hours with no AM/PM marker, so 14:05:09 on March 2 formats as "03-02
        // 02:05:09".
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            JSONObject properties = new JSONObject();
            // Pass-through messages have no title, so the content is tracked instead.
            properties.put("msg_content_xm", message.getContent());
            properties.put("msg_id_xm", message.getMessageId());
            SensorsDataAPI.sharedInstance(context).track("AppReceivedMessage_xm", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InvalidDataException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("msg_title_xm", message.getTitle());
            properties.put("msg_id_xm", message.getMessageId());
            SensorsDataAPI.sharedInstance(context).track("AppOpenNotification_xm", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("msg_title_xm", message.getTitle());
            properties.put("msg_id_xm", message.getMessageId());
            SensorsDataAPI.sharedInstance(context).track("AppReceivedNotification_xm", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InvalidDataException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments give null. For ["08:00","22:00"], cmdArg1 is "08:00" and cmdArg2 is
        // "22:00"; for ["x"], cmdArg2 is null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 means success. Any other code picks the failure string, filled
            // with message.getReason() where the string takes one.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);


                // The profile is updated only after a successful register; errors are printed and
                // then ignored.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("xmAndroidId", mRegId);
                    SensorsDataAPI.sharedInstance(context).profileSet(jsonObject);
                } catch (InvalidDataException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command that uses both arguments, as the start and end
                // times.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // An unmatched command falls back to the reason text.
            log = message.getReason();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            log = message.getReason();
        }
    }

}
