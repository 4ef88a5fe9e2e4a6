/*
 * Builds and reads the JSON text the web bridge passes around, using org.json. The two
 * buildJsMessage overloads and wrapJson wrap a payload in a fixed envelope and return it as text.
 * isJson decides whether a string payload is embedded as a nested value or as a plain string.
 * jsonToMap and parseParams flatten a JSON object into string pairs. Parse failures are logged or
 * turned into false, null or an empty map; none of them throws.
 */
package com.wellevia.global.core.web.utils;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON helpers of the bridge, on org.json.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * {"type": type, "data": message}; a message that is JSON goes in as JSON, other text as a
     * string.
     */
    public static String buildJsMessage(String type, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            Object data = message;
            // A message like {"a":1} goes in as a nested object, giving {"type":t,"data":{"a":1}},
            // while plain text such as ok stays a quoted string. Null or empty text fails isJson
            // and leaves data null, which is stored as "".
            if (isJson(message)) {
                data = new JSONTokener(message).nextValue();
            }
            object.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            LogUtil.logError("buildJsMessage: " + e.getMessage());
        }
        return object.toString();
    }

    public static String buildJsMessage(String type, HashMap<String, Object> message) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            // new JSONObject(map) builds the object from the map's entries, so a null map gives
            // "data":{} rather than leaving the key out.
            object.put("data", message == null ? new JSONObject() : new JSONObject(message));
        } catch (JSONException e) {
            LogUtil.logError("buildJsMessage: " + e.getMessage());
        }
        return object.toString();
    }

    public static String mapToJson(Map<String, Object> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /** True for a JSON object or array. */
    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // nextValue reads only the first value. So the result depends on how the text starts,
            // and anything after that value is not checked.
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isJsonObject(String text) {
        try {
            return new JSONTokener(text).nextValue() instanceof JSONObject;
        } catch (Exception e) {
            return false;
        }
    }

    /** Wraps a JSON array into {"code":0,"message":"","result":[...]}. */
    public static String wrapJson(String json) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 0);
            object.put("message", "");
            // Whatever value the text starts with becomes result, so a non-array value is accepted
            // too. When parsing fails, code and message are still returned and result is left out.
            object.put("result", new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            LogUtil.logError("wrapJson: " + e.getMessage());
        }
        return object.toString();
    }

    /** A JSON object as a map of strings; null when the text is no JSON object. */
    public static HashMap<String, String> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString gives every value as text. For {"a":1,"b":{"c":2}}, a maps to "1" and
                // b maps to the nested object's JSON text.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            LogUtil.logError("jsonToMap: " + e.getMessage());
            return null;
        }
    }

    /** Like jsonToMap, but never null. */
    public static HashMap<String, String> parseParams(String json) {
        HashMap<String, String> map = jsonToMap(json);
        // Callers always get a mutable map, a new empty one when the text is empty or not a JSON
        // object.
        return map == null ? new HashMap<String, String>() : map;
    }
}
