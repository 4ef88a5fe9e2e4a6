/*
 * Implements PayManager for Google Play by forwarding each call to the GooglePayHelper singleton;
 * init has to be called before pay so that purchase results are delivered.
 */
package com.wellevia.gateway.core.googlepay;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.PayManager;

import java.util.List;

public class GooglePayProvider implements PayManager {
    private static class ProviderHolder {
        private static final GooglePayProvider INSTANCE = new GooglePayProvider();
    }

    private GooglePayProvider() {
    }

    public static GooglePayProvider getInstance() {
        return GooglePayProvider.ProviderHolder.INSTANCE;
    }


    @Override
    public void release() {
        GooglePayHelper.getInstance().disconnect();
    }

    @Override
    public void pay(Activity context, String productId, String orderId, String userId, IGWSdkAPICallback.ISdkPayCallback callback) {
        GooglePayHelper.getInstance().startPay(context, productId, userId, orderId, callback);
    }

    /**
     * Must run before pay so the purchase-update listener is registered.
     */
    @Override
    public void init(final Context context) {
        GooglePayHelper.getInstance().startBillingConnection(context);
    }

    @Override
    public void consume(final Context context, final String productId, final String userId, final boolean showLoading, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        GooglePayHelper.getInstance().checkConsumeAndSubmit(context, productId, userId, showLoading, callback);
    }

    @Override
    public void querySkuDetails(final Context context, final List<String> productIds, final boolean showLoading, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        GooglePayHelper.getInstance().queryProducts(context, productIds, showLoading, callback);
    }


}
