package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.core.net.AccountApi;

/**
 * Pay step 2: the store's purchase result. A purchase goes to the server order check
 * (ProductOrderCallback), a cancel ends the flow as cancelled, anything else as a pay failure with
 * the TapTap response value.
 */
class ProductPurchaseCallback implements PurchaseUpdatedListener {

    final ProductQueryListener listener;

    ProductPurchaseCallback(ProductQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPurchaseUpdated(TapPaymentResult result, Purchase purchase) {
        if (result.getResponseCode() == TapPaymentResponseCode.OK && purchase != null) {
            AccountApi.queryThirdOrder(listener.activity, true, purchase.getOrderId(), new ProductOrderCallback(this, listener.activity, purchase));
        } else if (result.getResponseCode() == TapPaymentResponseCode.USER_CANCELED) {
            listener.payImpl.payCancel(listener.activity);
        } else {
            listener.payImpl.onPayFail(listener.activity, result.getResponseCode().getValue());
        }
    }
}
