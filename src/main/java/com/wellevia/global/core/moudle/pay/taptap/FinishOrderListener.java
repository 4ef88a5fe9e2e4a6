/*
 * Handles the store's answer to finishing a purchase on the pay path, after the server has
 * accepted the order. It walks the callback chain back to the pay implementation, request and
 * activity. It writes an order-result record, then reports success or failure to the game.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.moudle.record.RecordManager;

class FinishOrderListener implements FinishPurchaseResponseListener{
    final ProductOrderCallback orderCallback;

    FinishOrderListener(ProductOrderCallback callback) {
        orderCallback = callback;
    }

    @Override
    public void onFinishPurchaseResponse(TapPaymentResult result, Purchase purchase) {
        // Only an OK code counts as finished; every other code takes the failure branch.
        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
            RecordManager.getInstance().recordOrderResult(orderCallback.callback.listener.payImpl.getChannel(), orderCallback.callback.listener.payRequest.getProductId(), orderCallback.callback.listener.payRequest.getUid(), orderCallback.callback.listener.payRequest.getGatewayOrderId(), "success","");
            // Success hands over a fresh, empty PurchaseInfo rather than data taken from the
            // finished purchase.
            orderCallback.callback.listener.payImpl.paySuccess(orderCallback.callback.listener.activity, new PurchaseInfo());
        } else {
            // The record stores the code object's string form, while onPayFail gets its numeric
            // value.
            RecordManager.getInstance().recordOrderResult(orderCallback.callback.listener.payImpl.getChannel(), orderCallback.callback.listener.payRequest.getProductId(), orderCallback.callback.listener.payRequest.getUid(), orderCallback.callback.listener.payRequest.getGatewayOrderId(), "failed", String.valueOf(result.getResponseCode()));
            orderCallback.callback.listener.payImpl.onPayFail(orderCallback.callback.listener.activity, result.getResponseCode().getValue());
        }
    }
}
