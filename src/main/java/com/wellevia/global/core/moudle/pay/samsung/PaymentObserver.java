/*
 * Receives the server's answer to verifying a new Samsung payment. A rejection is recorded and
 * reported as a pay failure with the server's code. An acceptance is recorded as success and
 * starts consuming the purchase; ConsumePaymentListener settles the pay later, reading this
 * observer's callback and PurchaseInfo.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

class PaymentObserver extends GameObserver<Object> {

    final PaymentCallback paymentCallback;

    final PurchaseVo purchaseVo;

    final PurchaseInfo info;

    PaymentObserver(PaymentCallback paymentCallback, Context context, PurchaseVo purchaseVo, PurchaseInfo info) {
        super(context);
        this.paymentCallback = paymentCallback;
        this.purchaseVo = purchaseVo;
        this.info = info;
    }

    @Override
    protected void onError(int code, String netError) {
        RecordManager.getInstance().recordPayResult(paymentCallback.samsungPay.getChannel(), paymentCallback.samsungPay.productId, paymentCallback.samsungPay.uid, "failed", netError);
        paymentCallback.samsungPay.onPayFail(paymentCallback.activity, code);
    }

    @Override
    protected void onSuccess(Object o) {
        RecordManager.getInstance().recordPayResult(paymentCallback.samsungPay.getChannel(), paymentCallback.samsungPay.productId, paymentCallback.samsungPay.uid, "success", "");

        // If the IAP helper was never created, consumePurchase does nothing, and the pay then gets
        // no result.
        SamsungIapHelper.consumePurchase(purchaseVo.getPurchaseId(), new ConsumePaymentListener(this));
    }

    @Override
    protected String setTag() {
        return paymentCallback.activity.toString();
    }

}
