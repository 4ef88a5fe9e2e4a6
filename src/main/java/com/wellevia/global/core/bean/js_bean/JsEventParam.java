package com.wellevia.global.core.bean.js_bean;

import java.util.Map;

/**
 * A tracking event the event page sends.
 */
public class JsEventParam {

    private String eventName;
    private Map<String, String> info;

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getInfo() {
        return info;
    }
}
