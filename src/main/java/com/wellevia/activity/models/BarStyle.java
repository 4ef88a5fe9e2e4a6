/*
 * Holds navigation bar style settings in a map of string keys to string values. The constructor
 * first gives every known key a default. It then parses the JSON string and, for those known keys
 * only, replaces a default with the JSON value when that value is non-empty. The getters each read
 * one key from the map. JSON keys outside the defaults are ignored. If parsing fails, all defaults
 * remain and getJsonObject returns null.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 导航栏参数
 */
public class BarStyle {
    private JSONObject jsonObject;

    /**
     * The keys are fixed by setDefaults, because later writes only go to keys already present, so
     * every getter finds a value.
     */
    private Map styles = new HashMap();

    public String getBackImg() {
        String backImg = (String) styles.get("backImg");
        return backImg;
    }

    /**
     * Empty or null values are skipped, so a JSON field such as "bgColor": "" leaves the default
     * "#ffffff" in place.
     */
    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            styles.put(key, value);
        }
    }

    /**
     * Loops over the default keys rather than the JSON's own keys. Putting new values for existing
     * keys during this loop adds no entries.
     */
    private void fillFromJson(JSONObject json) {
        for (Object entry : styles.entrySet()) {
            Map.Entry entryJsonObject = (Map.Entry) entry;
            readField(json, (String) entryJsonObject.getKey());
        }
    }

    private void readField(JSONObject json, String key) {
        String value = "";
        try {
            // optString gives "" for an absent key, which putIfNotEmpty then ignores, so a missing
            // field keeps its default.
            value = json.optString(key);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        putIfNotEmpty(key, value);
    }

    public BarStyle(String json) {
        // Defaults must be set before fillFromJson, because that loop only visits keys already in
        // the map.
        setDefaults();

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        // On malformed JSON, jsonObject stays null and only the defaults are used.
        if (jsonObject != null) {
            fillFromJson(jsonObject);
        }
    }

    // 默认值
    private void setDefaults() {
        // All values, including the "0"/"1" state flags, are kept as strings, and several image
        // defaults are empty strings.
        styles.put("pos", "top");
        styles.put("bgColor", "#ffffff");
        styles.put("bgImg", "");
        styles.put("backImg", "");
        styles.put("forwardImg", "");
        styles.put("refreshImg", "");
        styles.put("closeImg", "");
        styles.put("browserImg", "");
        styles.put("barState", "0");
        styles.put("refreshState", "0");
        styles.put("browserState", "0");
        styles.put("backState", "1");
        styles.put("forwardState", "1");
        styles.put("closeState", "1");
        styles.put("webBgColor", "");
        styles.put("progressColor", "#5a90d4");
    }

    public String getBackState() {
        String backState = (String) styles.get("backState");
        return backState;
    }

    public String getBarState() {
        String barState = (String) styles.get("barState");
        return barState;
    }

    public String getBgColor() {
        String bgColor = (String) styles.get("bgColor");
        return bgColor;
    }

    public String getBgImg() {
        String bgImg = (String) styles.get("bgImg");
        return bgImg;
    }

    public String getBrowserImg() {
        String browserImg = (String) styles.get("browserImg");
        return browserImg;
    }

    public String getBrowserState() {
        String browserState = (String) styles.get("browserState");
        return browserState;
    }

    public String getCloseImg() {
        String closeImg = (String) styles.get("closeImg");
        return closeImg;
    }

    public String getCloseState() {
        String closeState = (String) styles.get("closeState");
        return closeState;
    }

    public String getForwardImg() {
        String forwardImg = (String) styles.get("forwardImg");
        return forwardImg;
    }

    public String getForwardState() {
        String forwardState = (String) styles.get("forwardState");
        return forwardState;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getPos() {
        String pos = (String) styles.get("pos");
        return pos;
    }

    public String getProgressColor() {
        String progressColor = (String) styles.get("progressColor");
        return progressColor;
    }

    public String getRefreshImg() {
        String refreshImg = (String) styles.get("refreshImg");
        return refreshImg;
    }

    public String getRefreshState() {
        String refreshState = (String) styles.get("refreshState");
        return refreshState;
    }

    public String getWebBgColor() {
        String webBgColor = (String) styles.get("webBgColor");
        return webBgColor;
    }

    @Override
    public String toString() {
        // Lists every style entry in HashMap iteration order, which need not match the order in
        // setDefaults. The raw parsed JSON follows, printed as null if parsing failed.
        StringBuffer buffer = new StringBuffer("BarStyle{");
        for (Object entry : styles.entrySet()) {
            Map.Entry entryJsonObject = (Map.Entry) entry;
            buffer.append((String) entryJsonObject.getKey());
            buffer.append("='");
            buffer.append((String) entryJsonObject.getValue());
            buffer.append("', ");
        }
        buffer.append("mJsonObject=");
        buffer.append(jsonObject);
        buffer.append("}");
        return buffer.toString();
    }

}
