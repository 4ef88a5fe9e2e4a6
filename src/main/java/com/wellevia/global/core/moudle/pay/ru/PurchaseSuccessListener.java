/*
 * Turns a successful RuStore purchase into a server verification request. The purchase id becomes
 * the receipt and the invoice id becomes the receipt signature, and both are sent with the pay's
 * gateway order id. The resulting PurchaseObserver later settles the pay.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;

import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.net.AccountApi;

import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;

class PurchaseSuccessListener implements OnSuccessListener<ProductPurchaseResult> {

    final RuStorePayImpl payImpl;

    final Activity activity;

    PurchaseSuccessListener(RuStorePayImpl payImpl, Activity activity) {
        this.payImpl = payImpl;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ProductPurchaseResult productPurchaseResult) {
        PurchaseInfo info = new PurchaseInfo();
        info.setReceipt(productPurchaseResult.getPurchaseId().getValue());
        info.setReceiptSignature(productPurchaseResult.getInvoiceId().getValue());
        // This same info object is the one later passed to paySuccess, so whatever the observer
        // reports carries these two ids.
        AccountApi.verifyPurchase(activity, payImpl.gatewayOrderId, info.getReceipt(), info.getReceiptSignature(), "", true, new PurchaseObserver(this, activity, info));
    }

}
