package com.wellevia.global.core.web.models;

/**
 * log: a log line of the page.
 */
public class LogInfo extends BaseInfo {

    public LogInfo(String json) {
        super(json);
    }
}
