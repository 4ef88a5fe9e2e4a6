// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.sdk.core;

import android.content.Context;

public final class TapTapSdk {

    private TapTapSdk() {
    }

    /** The stand-in has no TapTap services to set up, so nothing of the options is kept. */
    public static void init(Context context, TapTapSdkOptions sdkOptions) {
    }
}
