package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * requestPermission: type (camera, readExternalStorage, recordAudio, writeExternalStorage) and
 * the
 * texts of the permission prompt; blank texts get defaults.
 */
public class LoadInfo extends BaseInfo {
    public String type;
    public String title;
    public String description;
    public String retryTip;
    public String settingsTip;

    public LoadInfo(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.type = data.optString("type");
        this.title = data.optString("title");
        this.description = data.optString("description");
        this.retryTip = data.optString("retryTip");
        this.settingsTip = data.optString("settingsTip");
    }
}
