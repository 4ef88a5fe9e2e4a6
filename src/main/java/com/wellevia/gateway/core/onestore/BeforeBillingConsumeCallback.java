/*
 * Handles the purchase query that runs before a new payment. It looks for an unfinished purchase
 * of the product about to be bought, sends that purchase's receipt to the server and then consumes
 * it in the store. The chain runs from this class to BeforeBillingSubmitReceiptCallback and then
 * to BeforeBillingConsumeResultCallback. Each later step reads the caller callback, dialog,
 * context and order id through its parent field. Every branch that ends the chain in this class
 * dismisses the loading dialog that the caller showed.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.network.LoadingHelper;
import com.wellevia.gateway.core.util.Logger2;
import com.wellevia.global.base.ui.view.LoadingDialog;

import java.util.List;

class BeforeBillingConsumeCallback implements BillingCallback<List<PurchaseData>>{
    final IGWSdkAPICallback.ISdkConsumeCallback callback;
    final LoadingDialog dialog;
    final Context context;
    final String orderId;
    final String productId;

    BeforeBillingConsumeCallback(final OneStorePayHelper helper, IGWSdkAPICallback.ISdkConsumeCallback callback, LoadingDialog dialog, String productId, Context context, String orderId) {
        this.callback = callback;
        this.dialog = dialog;
        this.productId = productId;
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(List<PurchaseData> purchases) {
        // An empty list means nothing is pending, so it is reported as onNoConsume rather than as
        // a failure.
        if (purchases.isEmpty()){
            callback.onNoConsume();
            Logger2.error("--OneStorePayHelper--beforeBillingConsume query:purchaseData isEmpty");
            LoadingHelper.dismiss(dialog);
            return;
        }

        PurchaseData purchase = null;
        //仅校验需要消耗的商品
        for (PurchaseData pd : purchases){
            if (productId.equals(pd.getProductId())){
                purchase = pd;
            }
        }

        if (purchase == null){
            LoadingHelper.dismiss(dialog);
            callback.onNoConsume();
            return;
        }

        // Any state other than 0 ends the chain, and the state value itself is passed on as the
        // failure code.
        if (purchase.getPurchaseState() != 0) {
            Logger2.error("--OneStorePayHelper--beforeBillingConsume query: purchase.state is:" + purchase.getPurchaseState());
            callback.onConsumeFailure(purchase.getPurchaseState());
            LoadingHelper.dismiss(dialog);
            return;
        }

        // The receipt goes to the server first; the store consume only happens in the
        // submit-receipt callback, after the server accepts it.
        ReportService.reportStart(context, purchase.getProductId(), orderId);
        OneStoreBilling.getInstance().consumeReceipt(context, purchase, new BeforeBillingSubmitReceiptCallback(this, purchase));
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        Logger2.error("--OneStorePayHelper--beforeBillingConsume query: error code is:" + responseCode);
        LoadingHelper.dismiss(dialog);
        callback.onConsumeFailure(responseCode);
    }
}
