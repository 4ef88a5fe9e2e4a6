/*
 * Plain mutable holder with one getter and setter per field; nothing is checked, so any field may
 * be null. PushClickHandler opens the app's own package when bundleId is null, and PushNotifier
 * hashes msgId into the notification id.
 */
package com.tortatix.push.bean;

import java.util.Map;

/**
 * A push message as the app's notification and click handlers see it.
 */
public class PushMessage {
    private String bundleId;
    private String msgId;
    private String title;
    private String content;
    /**
     * Kept as given by setExtra, not copied; the click handler turns each value into a string with
     * String.valueOf.
     */
    private Map<String, Object> extra;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
