package com.brimemex.onefunction.open.sub;

import android.content.Context;
import android.os.Build;

import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;

/**
 * Device checks of the function SDK.
 */
public class AnalyticsAPI {
    private static final AnalyticsAPI INSTANCE = new AnalyticsAPI();

    public static AnalyticsAPI getInstance() {
        return INSTANCE;
    }

    private AnalyticsAPI() {
    }

    /**
     * An emulator shows itself in its build: a generic fingerprint, the emulator's hardware
     * (goldfish, ranchu) or an SDK product.
     */
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        callback.onCallback(new EmulatorInfo(emulator));
    }
}
