/*
 * Middle step of the pre-payment consume chain. When the server accepts the receipt, it reports a
 * consume result of "1" and asks the store to consume the purchase. When the server rejects it, it
 * reports "0", closes the dialog and fails with the given code.
 */
package com.wellevia.gateway.core.onestore;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.network.LoadingHelper;
import com.wellevia.gateway.core.util.Logger2;

class BeforeBillingSubmitReceiptCallback implements BillingCallback<Void>{
    final BeforeBillingConsumeCallback parent;
    final PurchaseData purchase;

    BeforeBillingSubmitReceiptCallback(BeforeBillingConsumeCallback parent, PurchaseData purchase){
        this.parent = parent;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess(Void result) {
        // The dialog stays open here because the consume step still has to run;
        // BeforeBillingConsumeResultCallback closes it.
        ReportService.reportConsumeResult(parent.context, purchase.getProductId(), parent.orderId, "1");
        OneStoreBilling.getInstance().consumePurchase(parent.context, purchase, new BeforeBillingConsumeResultCallback(this));
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        LoadingHelper.dismiss(parent.dialog);
        ReportService.reportConsumeResult(parent.context, purchase.getProductId(), parent.orderId, "0");
        Logger2.error("--OneStorePayHelper--beforeBillingConsume submitReceipt: error code is:" + responseCode);
        parent.callback.onConsumeFailure(responseCode);
    }
}
