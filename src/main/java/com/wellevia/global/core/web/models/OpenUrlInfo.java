/*
 * Reads url and openType of a safariOpen message from its "data" object; both are "" when missing.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * safariOpen: open url; openType "openOuter" opens it in the external browser.
 */
public class OpenUrlInfo extends BaseInfo {
    private String url;
    private String openType;

    public OpenUrlInfo(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.url = data.optString("url");
        this.openType = data.optString("openType");
    }

    public String getUrl() {
        return url;
    }

    public String getOpenType() {
        return openType;
    }
}
