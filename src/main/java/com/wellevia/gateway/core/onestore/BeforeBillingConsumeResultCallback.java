/*
 * Final step of the pre-payment consume chain: it reacts to the store's consume result by closing
 * the loading dialog. It then reports either success or the store's response code to the caller
 * callback, which sits two parents up.
 */
package com.wellevia.gateway.core.onestore;

import androidx.annotation.NonNull;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.network.LoadingHelper;
import com.wellevia.gateway.core.util.Logger2;

class BeforeBillingConsumeResultCallback implements BillingCallback<PurchaseData>{
    final BeforeBillingSubmitReceiptCallback parent;

    BeforeBillingConsumeResultCallback(BeforeBillingSubmitReceiptCallback parent){
        this.parent = parent;
    }

    @Override
    public void onSuccess(PurchaseData result) {
        // parent.parent is the BeforeBillingConsumeCallback that owns the dialog and the caller
        // callback.
        LoadingHelper.dismiss(parent.parent.dialog);
        parent.parent.callback.onConsumeSuccess();
    }

    @Override
    public void onFailure(int responseCode, @NonNull String debugMessage) {
        LoadingHelper.dismiss(parent.parent.dialog);
        Logger2.error("--OneStorePayHelper--beforeBillingConsume consume: error code is:" + responseCode);
        parent.parent.callback.onConsumeFailure(responseCode);
    }
}
