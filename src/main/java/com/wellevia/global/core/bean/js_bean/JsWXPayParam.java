/*
 * Read-only holder of the WeChat Pay fields: app id, partner id, prepay id, package, nonce,
 * timestamp and signature. Each one is a String exposed through a getter.
 */
package com.wellevia.global.core.bean.js_bean;

/**
 * A WeChat Pay request the event page hands over.
 */
public class JsWXPayParam {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageName;
    private String nonceStr;
    /**
     * Kept as text, so it is passed on exactly as received, with no number conversion.
     */
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
