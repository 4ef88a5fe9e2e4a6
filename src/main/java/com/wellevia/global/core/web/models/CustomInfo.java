/*
 * Reads type, event and data from the message's top level after BaseInfo has parsed it; parseData
 * is not overridden.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * custom: {"funcname":"custom","type":...,"event":...,"data":{...}}; type picks the host's
 * handler.
 */
public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;
    private JSONObject data;

    public CustomInfo(String json) {
        super(json);
        mType = getJsonObject().optString("type");
        mEvent = getJsonObject().optString("event");
        // Unlike the empty object BaseInfo gives parseData, this is null when "data" is missing or
        // not an object.
        data = getJsonObject().optJSONObject("data");
    }

    public String getmType() {
        return mType;
    }

    public String getmEvent() {
        return mEvent;
    }

    public JSONObject getData() {
        return data;
    }
}
