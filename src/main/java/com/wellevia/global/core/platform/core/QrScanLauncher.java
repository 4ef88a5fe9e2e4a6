package com.wellevia.global.core.platform.core;

import android.Manifest;
import android.app.Activity;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentQrScan;

/**
 * Opens the QR scan screen. FragmentQrScan hands its result (or cancel) to the callback kept in
 * SdkState and clears it.
 */
public class QrScanLauncher {

    /**
     * Asks for the camera first, with the web pages' camera tips (first request, retry, denied);
     * without it the callback gets onFail.
     */
    public static void launch(Activity activity, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        String tip = ResourceHelper.getString(activity, "global_lib_wp_act_tip_open_camera_permission");
        String retry = ResourceHelper.getString(activity, "global_lib_wp_act_tip_retry_permission");
        PermissionManager.requestSinglePermission(activity, true, new String[]{tip, retry, tip},
                ResourceHelper.getString(activity, "global_lib_wp_act_tip_open_camera"),
                Manifest.permission.CAMERA, result -> {
                    if (result == 0) {
                        startScan(activity, callback);
                    } else if (callback != null) {
                        callback.onFail(-1, "camera permission denied");
                    }
                });
    }

    public static void startScan(Activity activity, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        SdkState.getInstance().setQrScanCallback(callback);
        activity.startActivity(ActivityLogin.getIntent(activity, FragmentQrScan.class, null));
    }
}
