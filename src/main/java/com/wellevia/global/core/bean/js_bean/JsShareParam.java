package com.wellevia.global.core.bean.js_bean;

/**
 * A share the event page asks for: the target platform, and messageType 1 for an image share
 * (otherwise the web link).
 */
public class JsShareParam {

    private String webPageURL;
    private int platformType;
    private int messageType;
    private String imageURL;

    public String getWebPageURL() {
        return webPageURL;
    }

    public int getPlatformType() {
        return platformType;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getImageURL() {
        return imageURL;
    }
}
