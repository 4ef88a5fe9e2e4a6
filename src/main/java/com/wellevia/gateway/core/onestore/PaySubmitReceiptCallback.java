/*
 * Middle step of pay: once the server accepts the first purchase's receipt, it reports consume
 * result "1" and asks the store to consume that purchase. On rejection it reports "0" and fails
 * the pay with the code from consumeReceipt.
 */
package com.wellevia.gateway.core.onestore;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.util.Logger2;

import java.util.List;

class PaySubmitReceiptCallback implements BillingCallback<Void>{
    final PayConnectCallback parent;
    /**
     * Raw list from the purchase flow; index 0 is the purchase being processed, and it is cast
     * back to PurchaseData at each use.
     */
    final List purchases;

    PaySubmitReceiptCallback(PayConnectCallback parent, List purchases){
        this.parent = parent;
        this.purchases = purchases;
    }

    @Override
    public void onSuccess(Void result) {
        ReportService.reportConsumeResult(parent.parent.context, ((PurchaseData)purchases.get(0)).getProductId(), parent.parent.orderId, "1");
        OneStoreBilling.getInstance().consumePurchase(parent.parent.context, (PurchaseData)purchases.get(0), new PayConsumeResultCallback(this));
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        ReportService.reportConsumeResult(parent.parent.context, ((PurchaseData)purchases.get(0)).getProductId(), parent.parent.orderId, "0");
        Logger2.error("--OneStorePayHelper--pay submitReceipt: error code is:" + responseCode);
        parent.parent.callback.onPayFailure(responseCode);
    }
}
