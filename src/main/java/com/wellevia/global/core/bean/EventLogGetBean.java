package com.wellevia.global.core.bean;

import java.util.List;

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
    }
}
