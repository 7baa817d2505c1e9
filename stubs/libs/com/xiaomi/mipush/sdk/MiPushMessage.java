// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk, not served by any registry): a pushed message,
// carried as a Serializable extra of the broadcasts PushMessageReceiver reads.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String messageId;
    private final String title;
    private final String content;
    /** true when it was shown as a notification (a RECEIVE_MESSAGE broadcast then means a click). */
    private final boolean notified;

    public MiPushMessage(String messageId, String title, String content, boolean notified) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.notified = notified;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }
}
