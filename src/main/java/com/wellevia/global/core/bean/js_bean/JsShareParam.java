package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.SerializedName;

/**
 * A share the event page asks for: the target platform, and messageType 1 for an image share
 * (otherwise the web link).
 */
public class JsShareParam {

    // The page's "share" message names them url and img.
    @SerializedName(value = "webPageURL", alternate = "url")
    private String webPageURL;
    private int platformType;
    private int messageType;
    @SerializedName(value = "imageURL", alternate = "img")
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
