/*
 * Holds one message of the bridge protocol between native code and the page's JavaScript. A
 * message is either a request, with a handler name, data and an optional callbackId, or a response
 * carrying responseId and responseData. toJson writes the fields for sending to the page.
 * parseList reads the array the page hands back from its queue into messages, leaving absent
 * fields null.
 */
package com.wellevia.global.core.web.innerbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the yy:// queue protocol, in both directions.
 */
public class BridgeMessage {
    /**
     * JSON key names used both when writing and when reading messages.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so null fields are left
            // out of the output rather than written as null.
            object.put(CALLBACK_ID, callbackId);
            object.put(DATA, data);
            object.put(HANDLER_NAME, handlerName);
            object.put(RESPONSE_DATA, responseData);
            object.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private static BridgeMessage fromJson(JSONObject object) {
        BridgeMessage m = new BridgeMessage();
        // has() is checked first because optString returns an empty string for an absent key; the
        // check keeps absent fields null, so they can be told apart from empty ones.
        m.setHandlerName(object.has(HANDLER_NAME) ? object.optString(HANDLER_NAME) : null);
        m.setCallbackId(object.has(CALLBACK_ID) ? object.optString(CALLBACK_ID) : null);
        m.setResponseData(object.has(RESPONSE_DATA) ? object.optString(RESPONSE_DATA) : null);
        m.setResponseId(object.has(RESPONSE_ID) ? object.optString(RESPONSE_ID) : null);
        m.setData(object.has(DATA) ? object.optString(DATA) : null);
        return m;
    }

    /**
     * The queue JS hands over from _fetchQueue: a JSON array of messages.
     */
    public static List<BridgeMessage> parseList(String json) throws JSONException {
        List<BridgeMessage> list = new ArrayList<>();
        // Null or empty input gives an empty list. Malformed JSON or an element that is not an
        // object throws JSONException to the caller.
        if (json == null || json.isEmpty()) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.getJSONObject(i)));
        }
        return list;
    }
}
