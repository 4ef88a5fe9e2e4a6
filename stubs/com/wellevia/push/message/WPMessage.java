/*
 * Immutable message: six strings set once in the constructor, read through getters.
 */
package com.wellevia.push.message;

/**
 * Stand-in for the push SDK's message (the maker's push core, absent).
 */
public class WPMessage {
    private final String appId;
    private final String messageId;
    private final String title;
    private final String content;
    private final String ext;
    private final String extSdk;

    public WPMessage(String appId, String messageId, String title, String content, String ext, String extSdk) {
        this.appId = appId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.ext = ext;
        this.extSdk = extSdk;
    }

    public String getAppId() {
        return appId;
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

    public String getExt() {
        return ext;
    }

    public String getExtSdk() {
        return extSdk;
    }
}
