/*
 * Forwards a failed purchase confirmation to RuPayImpl.handleCheckError. The stored isFromUserPay
 * flag decides whether error 210 reaches the pay callback or the consume callback.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public final class PurchaseFailureListener implements OnFailureListener {

    public final RuPayImpl payImpl;
    public final boolean isFromUserPay;
    public final Activity activity;

    public PurchaseFailureListener(RuPayImpl payImpl, boolean isFromUserPay, Activity activity) {
        this.payImpl = payImpl;
        this.isFromUserPay = isFromUserPay;
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable) {
        this.payImpl.handleCheckError(isFromUserPay, activity, throwable);
    }
}
