/*
 * Middle step of the post-login consume chain: after the server accepts the receipt, it reports
 * consume result "1" and asks the store to consume the purchase. A server rejection goes straight
 * to the caller as a failure.
 */
package com.wellevia.gateway.core.onestore;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.util.Logger2;

class LoginSubmitReceiptCallback implements BillingCallback<Void>{
    final LoginConsumeCallback parent;
    final PurchaseData purchase;

    LoginSubmitReceiptCallback(LoginConsumeCallback parent, PurchaseData purchase){
        this.parent = parent;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess(Void result) {
        ReportService.reportConsumeResult(parent.context, purchase.getProductId(), parent.productId, "1");
        OneStoreBilling.getInstance().consumePurchase(parent.context, purchase, new LoginConsumeResultCallback(this));
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        // No "0" report is sent on this path; the login flow sends one only when the store consume
        // fails.
        Logger2.error("--OneStorePayHelper--loginConsume submitReceipt: error code is:" + responseCode);
        parent.callback.onConsumeFailure(responseCode);
    }
}
