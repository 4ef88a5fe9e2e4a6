package com.wellevia.global.core.moudle.pay.samsung;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * Handles the server's answer to verifying an owned purchase found on login. A verified purchase is
 * consumed (ConsumeListener reports the outcome); a rejected one is a consume failure.
 */
class OwnedConsumeCallback extends GameObserver<Object> {

    final OwnedProductsListener listener;
    final OwnedProductVo ownedProduct;

    OwnedConsumeCallback(OwnedProductsListener listener, Context context, OwnedProductVo ownedProduct) {
        super(context);
        this.listener = listener;
        this.ownedProduct = ownedProduct;
    }

    @Override
    protected void onSuccess(Object response) {
        SamsungIapHelper.consumePurchase(ownedProduct.getPurchaseId(), new ConsumeListener(this));
    }

    @Override
    protected void onError(int code, String msg) {
        RecordManager.getInstance().recordConsumeResult(listener.samsungPay.getChannel(), ownedProduct.getItemId(), listener.samsungPay.uid, ownedProduct.getPassThroughParam(), "failed", code + msg);
        listener.samsungPay.callbackOnConsumeFailure(listener.activity, code);
    }

    @Override
    protected String setTag() {
        return listener.activity.toString();
    }
}
