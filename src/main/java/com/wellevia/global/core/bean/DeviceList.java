package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Devices the account is signed in on.
 */
public class DeviceList {

    private List<DeviceBean> devices;

    public List<DeviceBean> getDevices() {
        return devices;
    }

    @Override
    public String toString() {
        return "DeviceList{" + "devices=" + devices + '}';
    }
}
