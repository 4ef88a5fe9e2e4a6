/*
 * Final step of the post-login consume chain. A successful store consume is reported to the caller
 * as onConsumeSuccess. A failure is reported with consume result "0" and passed on with the
 * store's response code.
 */
package com.wellevia.gateway.core.onestore;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.util.Logger2;

class LoginConsumeResultCallback implements BillingCallback<PurchaseData> {
    final LoginSubmitReceiptCallback parent;

    LoginConsumeResultCallback(LoginSubmitReceiptCallback parent){
        this.parent = parent;
    }

    @Override
    public void onSuccess(PurchaseData result) {
        // The "1" report was already sent when the server accepted the receipt, so only the caller
        // is told here.
        parent.parent.callback.onConsumeSuccess();
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        ReportService.reportConsumeResult(parent.parent.context, parent.purchase.getProductId(), parent.parent.productId, "0");
        Logger2.error("--OneStorePayHelper--loginConsume consume: error code is:" + responseCode);
        parent.parent.callback.onConsumeFailure(responseCode);
    }
}
