package com.wellevia.global.core.bean;

/**
 * Whether push is open for the device (openPush 1).
 */
public class PushStateResultBean {

    private int openPush;

    public int getOpenPush() {
        return openPush;
    }
}
