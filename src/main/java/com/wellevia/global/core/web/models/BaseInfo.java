/*
 * Parses a page message once, in the constructor, and keeps the raw text. A text that fails to
 * parse becomes an empty object, so funcname reads "". parseData always receives an object, which
 * is empty when "data" is missing or not an object.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the page: {"funcname": ..., "data": {...}}. Subclasses read their fields from
 * "data" in parseData.
 */
public class BaseInfo {
    private final String originalJson;
    private JSONObject jsonObject;
    private String funcname;

    public BaseInfo(String json) {
        this.originalJson = json;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            LogUtil.logError("BaseInfo parse error: " + e.getMessage());
            jsonObject = new JSONObject();
        }
        funcname = jsonObject.optString("funcname");
        JSONObject data = jsonObject.optJSONObject("data");
        // parseData runs inside this constructor, before subclass field initializers. A subclass
        // field given an initializer would overwrite the value parseData set.
        parseData(data != null ? data : new JSONObject());
    }

    protected void parseData(JSONObject data) {
    }

    public String getFuncname() {
        return funcname;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + originalJson;
    }
}
