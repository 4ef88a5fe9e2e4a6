package com.heytap.mcssdk.mode;

import java.io.Serializable;

/**
 * Stand-in for the OPPO push SDK's data message (heytap mcssdk, not served): its id and content.
 */
public class SptDataMessage implements Serializable {
    private final int messageID;
    private final String content;

    public SptDataMessage(int messageID, String content) {
        this.messageID = messageID;
        this.content = content;
    }

    public int getMessageID() {
        return messageID;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{messageID=" + messageID + ", content=" + content + '}';
    }
}
