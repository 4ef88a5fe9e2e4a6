package com.wellevia.global.core.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events the server has not yet seen logged for this user.
 */
public class EventLogGetBean {

    private List<UnLoggedEvent> eventsUnLogged;

    public List<UnLoggedEvent> getEventsUnLogged() {
        return eventsUnLogged;
    }

    /**
     * One event still to log.
     */
    public static class UnLoggedEvent {

        private String eventName;
        private String eventValue;

        public String getEventName() {
            return eventName;
        }

        public String getEventValue() {
            return eventValue;
        }

        /**
         * The event value (a JSON object) as the event's parameters; a value that is not a JSON
         * object gives no parameters.
         */
        public Map<String, String> getEventValueForRecord() {
            Map<String, String> params = new HashMap<>();
            try {
                JsonElement value = JsonParser.parseString(eventValue == null ? "" : eventValue);
                if (value.isJsonObject()) {
                    JsonObject object = value.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        JsonElement v = entry.getValue();
                        params.put(entry.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException e) {
                // not JSON: no parameters
            }
            return params;
        }
    }
}
