/*
 * Turns a nav-bar style JSON text into string settings. It starts from a fixed table of defaults
 * and overwrites each default whose key the JSON carries with a non-empty value. The getters only
 * read that table, so they always return a string and never see JSON keys outside it. The parsed
 * object itself stays reachable through getStyleJson.
 */
package com.wellevia.global.core.web.models;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style of the browser's nav bar, read from the style JSON (keys as in the page protocol: pos,
 * bgColor, bgImg, backImg, ..., barState, ...). Keys missing or empty in the JSON keep their
 * defaults.
 */
public class BarStyleModel {
    private JSONObject styleJson;
    private final Map<String, String> styles = new HashMap<>();

    public BarStyleModel(String json) {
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
        // Text that is null or not valid JSON is logged and leaves styleJson null, so the loop
        // below is skipped and every setting keeps its default.
        try {
            styleJson = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            LogUtil.logError("BarStyleModel: " + e);
        }
        if (styleJson != null) {
            // Loops over a copy of the key set while putting into the map itself.
            for (String key : styles.keySet().toArray(new String[0])) {
                // optString turns non-string values into text and missing keys into "". For
                // example, {"barState":1,"pos":""} sets barState to "1" while pos stays "top".
                String value = styleJson.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    styles.put(key, value);
                }
            }
        }
    }

    /** Null when the style text was not JSON. */
    public JSONObject getStyleJson() {
        return styleJson;
    }

    public String getPosition() {
        return styles.get("pos");
    }

    public String getNavBackground() {
        return styles.get("bgColor");
    }

    public String getNavIcon() {
        return styles.get("bgImg");
    }

    public String getBackIcon() {
        return styles.get("backImg");
    }

    public String getForwardIcon() {
        return styles.get("forwardImg");
    }

    public String getRefreshIcon() {
        return styles.get("refreshImg");
    }

    public String getBrowserIcon() {
        return styles.get("browserImg");
    }

    /** The close button. */
    public String getWidgetIcon() {
        return styles.get("closeImg");
    }

    public String getNavState() {
        return styles.get("barState");
    }

    public String getRefreshState() {
        return styles.get("refreshState");
    }

    public String getBrowserState() {
        return styles.get("browserState");
    }

    public String getBackState() {
        return styles.get("backState");
    }

    public String getForwardState() {
        return styles.get("forwardState");
    }

    public String getWidgetState() {
        return styles.get("closeState");
    }

    public String getWebBackground() {
        return styles.get("webBgColor");
    }

    public String getProgressColor() {
        return styles.get("progressColor");
    }

    /**
     * Prints the whole settings table after defaults and overrides are merged.
     */
    @Override
    public String toString() {
        return "BarStyleModel" + styles;
    }
}
