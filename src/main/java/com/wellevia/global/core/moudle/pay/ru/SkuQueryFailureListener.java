/*
 * Turns a failed product query into a call to the static RuPayImpl.handleProductsError, passing
 * the requested ids and the SKU callback kept here. That handler records the failure against those
 * ids and reports error 204.
 */
package com.wellevia.global.core.moudle.pay.ru;

import com.wellevia.gateway.core.IGWSdkAPICallback;

import java.util.List;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public final class SkuQueryFailureListener implements OnFailureListener {

    public final List productIds;
    public final IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback;

    public SkuQueryFailureListener(List productIds, IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback) {
        this.productIds = productIds;
        this.skuCallback = skuCallback;
    }

    @Override
    public void onFailure(Throwable throwable) {
        RuPayImpl.handleProductsError(this.productIds, this.skuCallback, throwable);
    }
}
