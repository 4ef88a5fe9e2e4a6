package com.wellevia.global.base.net;

/**
 * Holds the app info string the net layer is given at app start.
 */
public class NetManager {
    private static final NetManager INSTANCE = new NetManager();

    private volatile String appInfo;

    private NetManager() {
    }

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }
}
