/*
 * Handles the store's answer to finishing a purchase that the consume flow found, after the server
 * has confirmed it. It logs the order result under the pay implementation's gateway order id. It
 * then ends the consume request with success or with the numeric failure code.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.core.moudle.record.RecordManager;

class FinishQueryListener implements FinishPurchaseResponseListener {
    final PurchaseQueryCallback callback;

    FinishQueryListener(PurchaseQueryCallback queryCallback) {
        this.callback = queryCallback;
    }

    @Override
    public void onFinishPurchaseResponse(TapPaymentResult result, Purchase purchase) {
        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
            // The order id comes from payImpl.gatewayOrderId, not from the purchase, so it is
            // whatever that field holds when this answer arrives.
            RecordManager.getInstance().recordOrderResult(callback.listener.payImpl.getChannel(), callback.listener.productId, callback.listener.uid, callback.listener.payImpl.gatewayOrderId,"success","");
            callback.listener.payImpl.callbackOnConsumeSuccess(callback.listener.activity);
        } else {
            RecordManager.getInstance().recordOrderResult(callback.listener.payImpl.getChannel(), callback.listener.productId, callback.listener.uid, callback.listener.payImpl.gatewayOrderId,"failed",String.valueOf(result.getResponseCode()));
            callback.listener.payImpl.callbackOnConsumeFailure(callback.listener.activity, result.getResponseCode().getValue());
        }
    }
}
