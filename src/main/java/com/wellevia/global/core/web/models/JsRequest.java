/*
 * Holds the fields of an image pick or upload message, read from "data" as strings by parseData
 * during construction. The same model serves all three image funcnames.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * uploadImg / uploadImgPicker / imgPicker: pick or take an image, compress it (width, height,
 * quality) and, for uploads, post it to url under fileField with the signed params.
 */
public class JsRequest extends BaseInfo {
    private String url;
    private String fileField;
    private String img;
    private String width;
    private String height;
    private String quality;
    private String params;
    private String signKey;
    private String appId;
    private String useClientData;

    public JsRequest(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Every value is read with optString, so a missing key becomes "" and a number such as
        // "width":800 becomes "800". width, height and quality stay strings here and need parsing
        // before ImageFileUtils takes them as ints.
        this.url = data.optString("url");
        this.fileField = data.optString("fileField");
        this.img = data.optString("img");
        this.width = data.optString("width");
        this.height = data.optString("height");
        this.quality = data.optString("quality");
        this.params = data.optString("params");
        this.signKey = data.optString("signKey");
        this.appId = data.optString("appId");
        this.useClientData = data.optString("useClientData");
    }

    public String getUrl() {
        return url;
    }

    public String getFileField() {
        return fileField;
    }

    public String getImg() {
        return img;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getQuality() {
        return quality;
    }

    public String getParams() {
        return params;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getUseClientData() {
        return useClientData;
    }
}
