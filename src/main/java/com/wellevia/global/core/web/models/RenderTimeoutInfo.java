package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * renderPageTimeout: the page reports its rendering state; message goes to the load listener.
 */
public class RenderTimeoutInfo extends BaseInfo {
    public String message;

    public RenderTimeoutInfo(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.message = data.optString("message");
    }
}
