/*
 * Declares the operations a payment channel offers, plus a readiness flag that isInitialized
 * reads.
 */
package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public interface PayOperations {

    /**
     * Interface fields are static, so this one flag is shared by every implementation; the default
     * init sets it to true and nothing here resets it.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);


    default void init(Activity activity, InitParam initParam) {
        initialized.set(true);
    }


    void pay(Activity activity, @NonNull PayRequestBean requestBean, IGWSdkAPICallback.ISdkPayCallback paymentCallback);


    void setUid(Activity activity, String uid);


    void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback);


    void querySkuDetails(Activity activity, List<String> productIdList, boolean isQueryAndParseSkuListInfo,
                         IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback);


    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);


    default void onNewIntent(Intent intent) {
    }


    /**
     * Reads the shared flag, so one channel's default init makes this true for all channels.
     */
    default boolean isInitialized() {
        return initialized.get();
    }
}
