package com.wellevia.gateway.core.pay;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;

import java.util.List;

/**
 * One store's pay flow, as GateWaySdk drives it (PayManagerFactory picks it by pay type).
 */
public interface PayManager {

    /**
     * Connects to the store; runs at GateWaySdk.init, before any other call.
     */
    void init(Context context);

    void release();

    /**
     * Buys productId for userId under the gateway order orderId.
     */
    void pay(Activity activity, String productId, String orderId, String userId, IGWSdkAPICallback.ISdkPayCallback callback);

    /**
     * Verifies with the server and consumes an owned, unconsumed purchase: of productId, or with an
     * empty productId (after login) the first one found.
     */
    void consume(Context context, String productId, String userId, boolean showLoading, IGWSdkAPICallback.ISdkConsumeCallback callback);

    void querySkuDetails(Context context, List<String> productIds, boolean showLoading, IGWSdkAPICallback.ISdkSkuDetailsCallback callback);
}
