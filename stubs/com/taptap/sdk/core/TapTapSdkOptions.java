// Stand-in for the TapTap SDK (com.taptap.sdk:tap-core / com.taptap.android.payment:iap), not rebuilt here: only the members the pay code calls.
package com.taptap.sdk.core;

/**
 * The options the pay code hands to TapTapSdk.init; the stand-in reads none of them.
 */
public class TapTapSdkOptions {

    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel, String gameVersion,
                            boolean autoIAPEventEnabled, boolean overrideBuiltInParameters, Object properties,
                            Object oaidCert, boolean enableLog) {
    }
}
