// Stand-in for the Flexion billing SDK (renamed com.solsalor.sdk / com.solsalor.sdk.billing), not rebuilt here: only the members the pay code calls.
package com.solsalor.sdk;

import android.app.Activity;

import com.solsalor.sdk.billing.BillingService;

public final class Flexion {

    private Flexion() {
    }

    public static BillingService createBillingService(Activity activity) {
        return new BillingService();
    }
}
