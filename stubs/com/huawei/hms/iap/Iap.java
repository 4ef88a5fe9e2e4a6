// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), not rebuilt here: only the members the pay code calls.
package com.huawei.hms.iap;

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
