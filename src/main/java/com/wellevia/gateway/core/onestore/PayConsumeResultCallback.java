/*
 * Last step of pay: after the store consumes the purchase, it reports a pay result and gives the
 * caller the receipt JSON and signature. If the store consume fails, it reports the failure with
 * the store's code instead.
 */
package com.wellevia.gateway.core.onestore;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.util.Logger2;

class PayConsumeResultCallback implements BillingCallback<PurchaseData>{
    final PaySubmitReceiptCallback parent;

    PayConsumeResultCallback(PaySubmitReceiptCallback parent){
        this.parent = parent;
    }

    @Override
    public void onSuccess(PurchaseData result) {
        // The receipt and signature come from the PurchaseData returned by the consume call, not
        // from the one the purchase flow delivered.
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setReceipt(result.getOriginalJson());
        purchaseInfo.setReceiptSignature(result.getSignature());
        // parent.parent.parent is the PayQueryCallback that holds the context, both order ids and
        // the pay callback; the product id comes from the first purchase of the flow result.
        ReportService.reportPayResult(parent.parent.parent.context, ((PurchaseData) parent.purchases.get(0)).getProductId(), parent.parent.parent.orderId, parent.parent.parent.submitOrderId, "1", "0");
        parent.parent.parent.callback.onPaySuccess(parent.parent.parent.submitOrderId, purchaseInfo);
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        Logger2.error("--OneStorePayHelper--pay consume: error code is:" + responseCode);
        ReportService.reportPayResult(parent.parent.parent.context, ((PurchaseData) parent.purchases.get(0)).getProductId(), parent.parent.parent.orderId, parent.parent.parent.submitOrderId, "0", String.valueOf(responseCode));
        parent.parent.parent.callback.onPayFailure(responseCode);
    }
}
