package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK's message (MiPush, not served): its id, description line,
 * content and extras, and whether it was shown as a notification. Messages here go to the
 * device (its reg id), so topic, alias and user account are empty.
 */
public class MiPushMessage implements Serializable {
    private final String messageId;
    private final String description;
    private final String content;
    private final HashMap<String, String> extra;
    private final boolean notified;

    public MiPushMessage(String messageId, String description, String content, Map<String, String> extra, boolean notified) {
        this.messageId = messageId;
        this.description = description;
        this.content = content;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        this.notified = notified;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public boolean isNotified() {
        return notified;
    }

    public String getTopic() {
        return null;
    }

    public String getAlias() {
        return null;
    }

    public String getUserAccount() {
        return null;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", description=" + description + ", content=" + content
                + ", extra=" + extra + ", notified=" + notified + '}';
    }
}
