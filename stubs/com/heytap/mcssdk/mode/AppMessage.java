package com.heytap.mcssdk.mode;

import java.io.Serializable;

/**
 * Stand-in for the OPPO push SDK's app (notification) message (heytap mcssdk, not served): its id,
 * description line and content.
 */
public class AppMessage implements Serializable {
    private final int messageID;
    private final String description;
    private final String content;

    public AppMessage(int messageID, String description, String content) {
        this.messageID = messageID;
        this.description = description;
        this.content = content;
    }

    public int getMessageID() {
        return messageID;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{messageID=" + messageID + ", description=" + description + ", content=" + content + '}';
    }
}
