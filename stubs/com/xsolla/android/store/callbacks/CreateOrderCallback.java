// Stand-in for the Xsolla Store/Payments/Inventory SDKs (com.xsolla.android:store|payments|inventory), not rebuilt here: only the members the pay code calls.
package com.xsolla.android.store.callbacks;

import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

public interface CreateOrderCallback {
    void onSuccess(CreateOrderResponse response);

    void onError(Throwable throwable, String errorMessage);
}
