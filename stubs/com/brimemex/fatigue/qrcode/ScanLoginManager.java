package com.brimemex.fatigue.qrcode;

import android.app.Activity;

import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;

/**
 * Stand-in for the fatigue SDK's PC scan login (the maker's SDK, absent). It needs the camera
 * scanner page, which is not here: every scan ends without a login.
 */
public class ScanLoginManager {
    private static final ScanLoginManager INSTANCE = new ScanLoginManager();

    public static ScanLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(int appId, String appKey) {
    }

    public void launchScanLogin(Activity activity, IScanLoginCallback callback) {
        callback.iScanLoginCallback(false);
    }
}
