// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.sdk.core;

import android.content.Context;

public final class TapTapSdk {

    private static TapTapSdkOptions options;

    private TapTapSdk() {
    }

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
    }

    /**
     * The options of the last init, or null before init.
     */
    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
