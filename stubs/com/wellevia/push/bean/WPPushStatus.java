package com.wellevia.push.bean;

/**
 * Stand-in for the push SDK's status (the maker's push core, absent): the app's own switch and the
 * system's notification setting.
 */
public class WPPushStatus {
    private final boolean appOpen;
    private final boolean sysOpen;

    public WPPushStatus(boolean appOpen, boolean sysOpen) {
        this.appOpen = appOpen;
        this.sysOpen = sysOpen;
    }

    public boolean isAppOpen() {
        return appOpen;
    }

    public boolean isSysOpen() {
        return sysOpen;
    }
}
