/*
 * Second step of the reCAPTCHA flow, run once RecaptchaManager has obtained a reCAPTCHA tasks
 * client. It runs the LOGIN action. Success goes to a RecaptchaActionListener built around this
 * listener, and failures are mapped to a code and message for RecaptchaManager.notifyFailure. The
 * fields carry the flow's context down the chain: RecaptchaVerifyObserver reads them later through
 * actionListener.clientListener.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

/**
 * safetyNetKey is already decrypted and is only needed if the server later asks for the SafetyNet
 * v2 challenge.
 */
class RecaptchaClientListener implements OnSuccessListener<RecaptchaTasksClient> {
    final Activity activity;
    final int apiType;
    final RecaptchaManager.RecaptchaResultCallback callback;
    final boolean dismissDialog;
    final String safetyNetKey;

    RecaptchaClientListener(Activity activity, int apiType,
                            RecaptchaManager.RecaptchaResultCallback callback,
                            boolean dismissDialog, String safetyNetKey) {
        this.activity = activity;
        this.apiType = apiType;
        this.callback = callback;
        this.dismissDialog = dismissDialog;
        this.safetyNetKey = safetyNetKey;
    }

    @Override
    public void onSuccess(RecaptchaTasksClient recaptchaTasksClient) {
        // Listeners are tied to the activity, so the Tasks API removes them when the activity
        // stops and no callback then runs.
        recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN)
                .addOnSuccessListener(activity, new RecaptchaActionListener(this))
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // An ApiException reports its status code, while any other exception is
                        // reported with code "-1".
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String code = String.valueOf(apiException.getStatusCode());
                            String message = apiException.getMessage();
                            RecaptchaManager.notifyFailure(code, message, callback, dismissDialog);
                        } else {
                            String message = e.getMessage();
                            RecaptchaManager.notifyFailure("-1", message, callback, dismissDialog);
                        }
                    }
                });
    }
}
