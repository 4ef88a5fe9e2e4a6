/*
 * Holds one user's activation qualification; every value is set at construction and returned
 * unchanged by its getter.
 */
package com.brimemex.fatigue.cdkey.net.bean;

/**
 * Stand-in for the fatigue SDK's activation qualification of a user (the maker's SDK, absent):
 * status 1 when the user is activated.
 */
public class UserActiveQualification {
    private final String appId;
    private final String userId;
    private final int deviceLogged;
    private final int deviceTotal;
    private final int status;
    private final int whitelist;

    public UserActiveQualification(String appId, String userId, int deviceLogged, int deviceTotal, int status, int whitelist) {
        this.appId = appId;
        this.userId = userId;
        this.deviceLogged = deviceLogged;
        this.deviceTotal = deviceTotal;
        this.status = status;
        this.whitelist = whitelist;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getDeviceLogged() {
        return deviceLogged;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public int getStatus() {
        return status;
    }

    public int getWhitelist() {
        return whitelist;
    }
}
