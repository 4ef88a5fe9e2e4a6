/*
 * Holds one parsed deep-link event: its name and a parameter map that stays null unless the parser
 * set it; toString renders both for logging.
 */
package com.wellevia.global.core.moudle.deeplink;

import java.util.Map;

/**
 * 深链解析的数据Bean
 */
public class DeepLinkEvent {
    private String              eventName;
    private Map<String, String> params;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "DeepLinkEvent{" +
            "eventName='" + eventName + '\'' +
            ", params=" + params +
            '}';
    }
}
