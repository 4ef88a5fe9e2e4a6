package com.wellevia.global.core.moudle.recaptcha;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed SafetyNet challenge ends the chain with the same code mapping as the earlier stages:
 * the status code for an ApiException, "-1" otherwise.
 */
class SafetyNetFailureListener implements OnFailureListener {
    final RecaptchaVerifyObserver verifyObserver;

    SafetyNetFailureListener(RecaptchaVerifyObserver verifyObserver) {
        this.verifyObserver = verifyObserver;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        RecaptchaClientListener clientListener = verifyObserver.actionListener.clientListener;
        String code = e instanceof ApiException ? String.valueOf(((ApiException) e).getStatusCode()) : "-1";
        RecaptchaManager.notifyFailure(code, e.getMessage(), clientListener.callback, clientListener.dismissDialog);
    }
}
