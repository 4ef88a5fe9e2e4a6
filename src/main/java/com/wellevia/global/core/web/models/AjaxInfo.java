package com.wellevia.global.core.web.models;

import org.json.JSONObject;

/**
 * ajax: an HTTP request made for the page. data is the parameter JSON; encryptKey, when set,
 * RSA-encrypts the parameter values; signatureKey names the key in
 * ActivityConfig.mSignatureInfo that signs them; addParams "1" adds the X-Client-Data header.
 */
public class AjaxInfo extends BaseInfo {
    private String url;
    private String method;
    private String data;
    private String encryptKey;
    private String signatureKey;
    private String addParams;

    public AjaxInfo(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.url = data.optString("url");
        this.method = data.optString("method");
        this.data = data.optString("data");
        this.encryptKey = data.optString("encryptKey");
        this.signatureKey = data.optString("signatureKey");
        this.addParams = data.optString("addParams");
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getData() {
        return data;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getSignatureKey() {
        return signatureKey;
    }

    public String getAddParams() {
        return addParams;
    }
}
