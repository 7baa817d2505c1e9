// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk, not served by any registry): the receiver the app
// extends. It turns the broadcasts the SDK would send (actions as in the app's manifest, the message in
// EXTRA_MESSAGE or the command result in EXTRA_COMMAND) into calls of the methods below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** A message (pass-through, or a click on a notified one) or a command result. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    /** A notification was shown. */
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    /** A command failed. */
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    /** Serializable MiPushMessage. */
    public static final String EXTRA_MESSAGE = "mipush_message";
    /** Serializable MiPushCommandMessage. */
    public static final String EXTRA_COMMAND = "mipush_command";
    static final String COMMAND_REGISTER = "register";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (message instanceof MiPushMessage) {
            MiPushMessage msg = (MiPushMessage) message;
            if (ACTION_MESSAGE_ARRIVED.equals(action)) {
                onNotificationMessageArrived(context, msg);
            } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
                if (msg.isNotified()) {
                    onNotificationMessageClicked(context, msg);
                } else {
                    onReceivePassThroughMessage(context, msg);
                }
            }
        } else if (command instanceof MiPushCommandMessage
                && (ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_ERROR.equals(action))) {
            MiPushCommandMessage cmd = (MiPushCommandMessage) command;
            if (COMMAND_REGISTER.equals(cmd.getCommand())) {
                onReceiveRegisterResult(context, cmd);
            }
            onCommandResult(context, cmd);
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
