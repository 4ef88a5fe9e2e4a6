/*
 * Carries one push message as six String fields with plain getters and setters and no parsing.
 */
package com.wellevia.one.global.bean;

/**
 * Push message handed to the game.
 */
public class PushMsg {
    private String appId;
    /**
     * messageId is not checked for presence or uniqueness, so two objects may share an id.
     */
    private String messageId;
    private String title;
    private String content;
    /**
     * ext and extSdk are two separate opaque strings. Neither is parsed or merged with the other,
     * and both stay null unless set.
     */
    private String ext;
    private String extSdk;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExtSdk() {
        return extSdk;
    }

    public void setExtSdk(String extSdk) {
        this.extSdk = extSdk;
    }
}
