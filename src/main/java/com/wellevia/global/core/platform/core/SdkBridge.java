package com.wellevia.global.core.platform.core;

import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;

import java.util.Map;

/**
 * Static forwarders: each call writes one value into SdkState or passes the map to AIHelperAssistPlatform.
 */
public class SdkBridge {

    public static void dispatchMessage(String deviceId) {
        SdkState.getInstance().setGameDeviceId(deviceId);
    }

    public static void dispatchParams(Map<String, String> registerParams) {
        AIHelperAssistPlatform.setCustomParams(registerParams);
    }

    public static void dispatchTip(String deviceToken) {
        SdkState.getInstance().setDeviceToken(deviceToken);
    }
}
