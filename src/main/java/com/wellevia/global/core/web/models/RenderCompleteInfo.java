package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * renderPageComplete: the page reports its rendering state; message goes to the load listener.
 */
public class RenderCompleteInfo extends BaseInfo {
    public String message;

    public RenderCompleteInfo(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.message = data.optString("message");
    }
}
