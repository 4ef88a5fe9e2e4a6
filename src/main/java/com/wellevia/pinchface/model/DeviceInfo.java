/*
 * Public-field holder describing the device, operating system, host app and SDK version, set
 * directly without validation.
 */
package com.wellevia.pinchface.model;

import com.wellevia.pinchface.annotation.Keep;

@Keep
public class DeviceInfo {
    public String mediaId;
    public String ndid;
    public String osType;
    public String platform;
    public int oneAppId;
    public String oneAppVersion;
    public String packageName;
    public String phoneSystemVersion;
    public String deviceLanguage;
    public String sdkVersion;
}
