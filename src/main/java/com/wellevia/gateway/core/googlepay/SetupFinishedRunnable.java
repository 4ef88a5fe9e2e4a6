/*
 * Runs on the main thread after a billing connection attempt and chooses between the queued
 * operation and its failure callback.
 */
package com.wellevia.gateway.core.googlepay;

import com.android.billingclient.api.BillingResult;
import com.wellevia.gateway.core.util.Logger2;

class SetupFinishedRunnable implements Runnable {
    final BillingSetupListener outer;
    final BillingResult billingResult;

    SetupFinishedRunnable(BillingSetupListener outer, BillingResult billingResult) {
        this.outer = outer;
        this.billingResult = billingResult;
    }

    @Override
    public void run() {

        int responseCode = billingResult.getResponseCode();
        Logger2.error("--GoogleBillingManager--startServiceConnection. " + "Response code: " + responseCode);

        // 0: 连接成功
        if (responseCode == 0) {
            // Response code 0 means setup succeeded, so the queued operation runs now. A null
            // runnable means nothing was queued.
            if (outer.runnable != null) {
                outer.runnable.run();
            }

        } else {
            // Any other code skips the operation, and without a callback the failure is only
            // logged above.
            if (outer.callback != null) {
                outer.callback.onResult(billingResult);
            }
        }
    }
}
