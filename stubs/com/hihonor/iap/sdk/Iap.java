// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk;

import android.app.Activity;

public final class Iap {

    private static final IapClient client = new IapClient();

    private Iap() {
    }

    /**
     * One client per process, so its catalogue and purchases outlive a single call.
     */
    public static IapClient getIapClient(Activity activity) {
        return client;
    }
}
