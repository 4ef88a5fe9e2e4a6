/*
 * Bundles a few device fields with an extra string map so device details can be handed back as one
 * object. It only stores and returns values.
 */
package com.wellevia.one.global.bean;

import java.util.Map;

/**
 * Device description returned to the game; ext carries the whole analytics device map.
 */
public class DeviceInfo {
    private String deviceID;
    private String deviceSys;
    private String deviceMode;
    private String deviceRamSize;
    /**
     * setExt keeps the caller's map itself rather than a copy, and getExt hands out that same map,
     * so changes made on either side are seen by both. ext is null until set.
     */
    private Map<String, String> ext;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public String getDeviceRamSize() {
        return deviceRamSize;
    }

    public void setDeviceRamSize(String deviceRamSize) {
        this.deviceRamSize = deviceRamSize;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
