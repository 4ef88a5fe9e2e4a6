// Stand-in for Google Play Billing (com.android.billingclient:billing, not served on Maven Central here), not rebuilt here: only the members the gateway pay code calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
