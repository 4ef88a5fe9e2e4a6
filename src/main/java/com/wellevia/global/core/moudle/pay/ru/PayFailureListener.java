/*
 * Sends the failure of any RuStore task it is attached to into RuPayImpl.handleStartPayError,
 * which records error 212 and reports it through the pay callback.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public final class PayFailureListener implements OnFailureListener {

    public final RuPayImpl payImpl;
    public final Activity activity;

    public PayFailureListener(RuPayImpl payImpl, Activity activity) {
        this.payImpl = payImpl;
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable) {
        this.payImpl.handleStartPayError(activity, throwable);
    }
}
