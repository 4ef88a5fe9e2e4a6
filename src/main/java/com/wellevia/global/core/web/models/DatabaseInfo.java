/*
 * Carries one cache operation from a page as three strings read from "data".
 */
package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * database: key-value cache of the page; operation is select, insert, update or delete.
 */
public class DatabaseInfo extends BaseInfo {
    private String operation;
    private String key;
    private String value;

    public DatabaseInfo(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing fields read as "", and the operation name is kept as given, without being
        // checked here.
        this.operation = data.optString("operation");
        this.key = data.optString("key");
        this.value = data.optString("value");
    }

    public String getOperation() {
        return operation;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
