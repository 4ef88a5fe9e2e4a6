package com.wellevia.gateway.core.pay;

import android.content.Context;

/**
 * A store's billing connection: every request of a store wrapper first checks it and connects when
 * it is down.
 */
public interface PayApi {
    boolean isConnected();

    void connect(Context context, BillingCallback<Void> callback);
}
