package com.wellevia.one.global.bean;

/**
 * Push switches: the app's own setting and the system notification setting.
 */
public class PushStatus {
    private boolean appOpen;
    private boolean sysOpen;

    public boolean isAppOpen() {
        return appOpen;
    }

    public void setAppOpen(boolean appOpen) {
        this.appOpen = appOpen;
    }

    public boolean isSysOpen() {
        return sysOpen;
    }

    public void setSysOpen(boolean sysOpen) {
        this.sysOpen = sysOpen;
    }
}
