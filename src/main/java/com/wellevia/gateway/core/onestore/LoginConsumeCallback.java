/*
 * Starts the post-login clean-up of an unfinished purchase: it takes the first queried purchase,
 * whatever its product, and submits its receipt to the server. Through LoginSubmitReceiptCallback
 * and then LoginConsumeResultCallback, that purchase is then consumed in the store. No loading
 * dialog is involved, so every outcome is reported only through the caller callback.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.util.Logger2;

import java.util.List;

class LoginConsumeCallback implements BillingCallback<List<PurchaseData>>{
    final IGWSdkAPICallback.ISdkConsumeCallback callback;
    final Context context;
    final String productId;

    LoginConsumeCallback(final OneStorePayHelper helper, IGWSdkAPICallback.ISdkConsumeCallback callback, Context context, String productId){
        this.callback = callback;
        this.context = context;
        this.productId = productId;
    }

    @Override
    public void onSuccess(List<PurchaseData> purchases) {
        // Unlike the pre-payment flow, an empty list counts as a failure with code 40003, not as
        // onNoConsume.
        if (purchases.isEmpty()){
            callback.onConsumeFailure(40003);
            Logger2.info("--OneStorePayHelper--loginConsume query:purchaseData isEmpty");
            return;
        }

        // Only the first purchase is handled on each call; any others stay pending.
        PurchaseData data = purchases.get(0);

        if (data.getPurchaseState() != 0) {
            Logger2.error("--OneStorePayHelper--loginConsume query: purchase.state is:" + data.getPurchaseState());
            callback.onConsumeFailure(data.getPurchaseState());
            return;
        }
        // The productId given to this callback goes into the argument slot where the pre-payment
        // flow passes its order id.
        ReportService.reportStart(context, data.getProductId(), productId);
        OneStoreBilling.getInstance().consumeReceipt(context, data, new LoginSubmitReceiptCallback(this, data));
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        Logger2.error("--OneStorePayHelper--loginConsume query: error code is:" + responseCode);
        callback.onConsumeFailure(responseCode);
    }
}
