/*
 * Bean that is only written, filled by DeviceInfoUtil.getDeviceInfo and turned into JSON by Gson,
 * which reads the private fields directly, so the field names are the JSON keys and renaming one
 * changes what the server receives.
 */
package com.wellevia.gateway.core.bean;

import com.google.gson.Gson;

/**
 * The device as the gateway server sees it; sent as JSON in the "deviceInfo" field.
 */
public class AndroidDeviceInfo {
    private String deviceId;
    private String brand;
    private String model;
    private String osVersion;
    /**
     * A primitive, so it is written as 0 when never set, while a String field left null is
     * omitted, as Gson drops nulls by default.
     */
    private int sdkInt;
    private String language;
    private String packageName;
    private String appVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
