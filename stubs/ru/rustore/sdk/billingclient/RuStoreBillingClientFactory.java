// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient;

import android.content.Context;

public final class RuStoreBillingClientFactory {

    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    private RuStoreBillingClientFactory() {
    }

    /**
     * consoleApplicationId, themeProvider, externalPaymentLoggerFactory and debugLogs are not used by the
     * stand-in.
     */
    public RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme,
                                       Object themeProvider, Object externalPaymentLoggerFactory, boolean debugLogs) {
        return new RuStoreBillingClient(deeplinkScheme);
    }
}
