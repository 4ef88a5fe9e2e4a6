// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.store.entity.request.payment;

public class PaymentOptions {

    private final String currency;
    private final String locale;
    private final boolean isSandbox;
    private final Object settings;

    public PaymentOptions(String currency, String locale, boolean isSandbox, Object settings, CustomParameters customParameters) {
        this.currency = currency;
        this.locale = locale;
        this.isSandbox = isSandbox;
        this.settings = settings;
    }

    public boolean isSandbox() {
        return isSandbox;
    }
}
