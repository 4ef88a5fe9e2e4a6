/*
 * Fallback PayManager that PayManagerFactory returns when a pay type has no mapping or its billing
 * library cannot be loaded. Every method only writes a log line. init and release log at debug
 * level, while query, pay and consume log an error and never invoke their callback, so a caller
 * waiting on a result gets none.
 */
package com.wellevia.gateway.core.pay;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.util.Logger2;

import java.util.List;

/**
 * 不支持的支付方式
 */
public class NonePayManager implements PayManager{

    @Override
    public void init(Context context) {
        Logger2.debug("--NonePayManager--init");
    }

    @Override
    public void release() {
        Logger2.debug("--NonePayManager--release");
    }

    @Override
    public void querySkuDetails(Context context, List<String> products, boolean isSub, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        Logger2.error("--NonePayManager--getPurchaseProducts");
    }

    @Override
    public void pay(Activity activity, String skuDetailsJson, String orderId, String userId, IGWSdkAPICallback.ISdkPayCallback callback) {
        Logger2.error("--NonePayManager--doSdkPay");
    }

    @Override
    public void consume(Context context, String receiptData, String appPayLoad, boolean isSub, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        Logger2.error("--NonePayManager--checkConsumeAndSubmit");
    }
}
