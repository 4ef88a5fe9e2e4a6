package com.wellevia.global.core.moudle.pay.samsung;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * Handles the server's answer to verifying an owned purchase found on consume. A verified purchase is
 * consumed (ConsumeOwnedListener reports the outcome); a rejected one is a consume failure.
 */
class ConsumeOwnedCallback extends GameObserver<Object> {

    final OwnedConsumeListener listener;
    final OwnedProductVo ownedProduct;

    ConsumeOwnedCallback(OwnedConsumeListener listener, Context context, OwnedProductVo ownedProduct) {
        super(context);
        this.listener = listener;
        this.ownedProduct = ownedProduct;
    }

    @Override
    protected void onSuccess(Object response) {
        SamsungIapHelper.consumePurchase(ownedProduct.getPurchaseId(), new ConsumeOwnedListener(this));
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
