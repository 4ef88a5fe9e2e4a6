/*
 * Passes a successful product query to RuPayImpl.handleProductsResult, together with the requested
 * ids, the SKU callback and the activity. The untyped result is cast to a raw List of RuStore
 * products. The handler converts it, compares the returned ids with the requested ones, and calls
 * back.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;

import com.wellevia.gateway.core.IGWSdkAPICallback;

import java.util.List;

import ru.rustore.sdk.core.tasks.OnSuccessListener;

public final class SkuQuerySuccessListener implements OnSuccessListener {

    public final RuPayImpl payImpl;
    public final List productIds;
    public final IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback;
    public final Activity activity;

    public SkuQuerySuccessListener(RuPayImpl payImpl, List productIds, IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback, Activity activity) {
        this.payImpl = payImpl;
        this.productIds = productIds;
        this.skuCallback = skuCallback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        this.payImpl.handleProductsResult(productIds, skuCallback, activity, (List) data);
    }
}
