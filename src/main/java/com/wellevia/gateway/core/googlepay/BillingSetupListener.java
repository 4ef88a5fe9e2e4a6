package com.wellevia.gateway.core.googlepay;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * One instance per connection attempt. It holds the deferred operation and its failure callback.
 * The outer argument is not stored.
 */
class BillingSetupListener implements BillingClientStateListener {
    final Runnable runnable;
    final GoogleBillingManager.ResponseCallback callback;

    BillingSetupListener(GoogleBillingManager outer, Runnable runnable, GoogleBillingManager.ResponseCallback callback) {
        this.runnable = runnable;
        this.callback = callback;
    }

    /**
     * Handling the result on the main thread means the deferred operation also runs there after a
     * fresh connection.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // go on main thread
        GoogleBillingManager.mainHandler.post(new SetupFinishedRunnable(this, billingResult));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Note: We currently do not automatically retry starting the setup upon
        // disconnection.
        // Instead we wait until the next method call.
    }

}
