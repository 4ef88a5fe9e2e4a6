package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A message from the page, {"funcname": ..., "data": {...}}. Each model is made from the message
 * it copies and reads its own fields from "data" in parseJson.
 */
public abstract class BaseInfo {
    private final JSONObject jsonObject;

    public BaseInfo(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public BaseInfo(BaseInfo base) {
        this.jsonObject = base.jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * True when the message holds a "data" object for parseJson to read.
     */
    public boolean checkJsonObjData() {
        return jsonObject != null && jsonObject.optJSONObject("data") != null;
    }

    public abstract void parseJson();
}
