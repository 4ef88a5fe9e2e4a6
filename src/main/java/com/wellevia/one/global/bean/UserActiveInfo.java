/*
 * Mutable bean for the activation query's answer: two String ids and four int fields with plain
 * accessors. Unset ints default to 0, so an absent status or whitelist reads the same as a 0 sent
 * by the server.
 */
package com.wellevia.one.global.bean;

/**
 * Result of the account activation qualification query.
 */
public class UserActiveInfo {
    private String appId;
    private String userId;
    /**
     * deviceLogged and deviceTotal are set independently; nothing here keeps deviceLogged within
     * deviceTotal or either of them non-negative.
     */
    private int deviceLogged;
    private int deviceTotal;
    private int status;
    private int whitelist;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDeviceLogged() {
        return deviceLogged;
    }

    public void setDeviceLogged(int deviceLogged) {
        this.deviceLogged = deviceLogged;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public void setDeviceTotal(int deviceTotal) {
        this.deviceTotal = deviceTotal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(int whitelist) {
        this.whitelist = whitelist;
    }
}
