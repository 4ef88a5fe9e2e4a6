/*
 * Describes one signed-in device as read-only values and defines the order used when device lists
 * are sorted.
 */
package com.wellevia.global.core.bean;

/**
 * A device the account is signed in on. Sorts the current device first, then the most recent.
 */
public class DeviceBean implements Comparable<DeviceBean> {

    private String ndid;
    private String deviceName;
    private int osType;
    private int isSelf;
    private long lastLoginTime;

    public String getNdid() {
        return ndid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getOsType() {
        return osType;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    @Override
    public int compareTo(DeviceBean other) {
        // isSelf decides first: when the two differ, the device with isSelf 1 returns -1 and goes
        // ahead.
        if (isSelf != other.isSelf) {
            return isSelf == 1 ? -1 : 1;
        }
        // Arguments are swapped to sort newest first: 200 against 100 gives Long.compare(100, 200)
        // = -1, so the 200 device leads; Long.compare also avoids the overflow a subtraction could
        // hit.
        return Long.compare(other.lastLoginTime, lastLoginTime);
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "ndid='" + ndid + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", osType=" + osType +
                ", isSelf=" + isSelf +
                ", lastLoginTime=" + lastLoginTime +
                '}';
    }
}
