/*
 * Builds the shared device-description body for requests. The constructor fills every field once,
 * from the application context and android.os.Build. Gson writes the @Expose fields under their
 * serialized names, and the setters let a caller overwrite single values before serialization.
 */
package com.wellevia.global.core.bean.apj;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

public class ApjBaseRequestParam {

    private static final String OS_TYPE_ANDROID = "2";
    private static final String DEVICE_TYPE_MOBILE = "1";

    /**
     * The field udid is written under the JSON key deviceUpid, while ndid below goes out as
     * deviceUdid, so a field name and its key do not match.
     */
    @Expose
    @SerializedName("deviceUpid")
    String udid;
    @Expose
    @SerializedName("deviceUdid")
    String ndid;
    @Expose
    @SerializedName("deviceBrand")
    String deviceBrand;
    @Expose
    @SerializedName("deviceModel")
    String deviceModel;
    @Expose
    @SerializedName("deviceOsVersion")
    String deviceOsVersion;
    @Expose
    @SerializedName("deviceOs")
    String deviceOs;
    @Expose
    @SerializedName("deviceType")
    String deviceType;

    public ApjBaseRequestParam() {

        // Both identifier lookups receive the context taken from the global holder rather than one
        // passed in by the caller.
        Context mContext = AppContextHolder.getContext();

        udid = GlobalDeviceUtils.getDfgaUdid(mContext);
        ndid = GlobalDeviceUtils.getDeviceId(mContext);

        deviceBrand = Build.BRAND;
        deviceModel = Build.MODEL;
        deviceOsVersion = Build.VERSION.RELEASE;
        // deviceOs and deviceType come from the two fixed constants and have no setters, so every
        // instance sends the same two values.
        deviceOs = OS_TYPE_ANDROID;
        deviceType = DEVICE_TYPE_MOBILE;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

}
