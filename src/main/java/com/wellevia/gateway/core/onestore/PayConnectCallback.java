/*
 * Receives the purchase-flow result for pay. A store success with a non-null first purchase sends
 * that purchase's receipt to the server through PaySubmitReceiptCallback. An empty or null result
 * fails with 40003, and a store error becomes either a cancel or a failure.
 */
package com.wellevia.gateway.core.onestore;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.util.Logger2;

import java.util.List;

class PayConnectCallback implements BillingCallback<List<PurchaseData>>{
    final PayQueryCallback parent;

    PayConnectCallback(PayQueryCallback parent){
        this.parent = parent;
    }

    @Override
    public void onSuccess(List<PurchaseData> purchases) {
        if (purchases == null || purchases.isEmpty() || purchases.get(0) == null){
            Logger2.error("--OneStorePayHelper--launchBilling :purchaseData is null");
            parent.callback.onPayFailure(40003);
            return;
        }

        // Only the first purchase is submitted, but the whole list travels on so that later steps
        // can read it again.
        OneStoreBilling.getInstance().consumeReceipt(parent.context, purchases.get(0), new PaySubmitReceiptCallback(this, purchases));
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        //判断是否由用户主动取消
        if (responseCode == 1) {
            parent.callback.onPayCancel();
        } else {
            Logger2.error("--OneStorePayHelper--pay connect: error code is:" + responseCode);
            parent.callback.onPayFailure(responseCode);
        }
    }
}
