/*
 * Handles the server's verdict on the first-stage reCAPTCHA check and decides whether a second
 * challenge is needed. When isShowV2 is 1, it runs a SafetyNet reCAPTCHA v2 challenge with the
 * stored SafetyNet key. The resulting token is sent via AccountApi.requestCaptchaToken, and
 * CaptchaKeyObserver completes the flow. Otherwise the key and code in this reply finish the flow
 * directly. All flow context (activity, apiType, callback, dismissDialog, key) is read through
 * actionListener.clientListener.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;

class RecaptchaVerifyObserver extends UIObserver<RecaptchaBean> {
    final RecaptchaActionListener actionListener;

    @Override
    protected String setTag() {
        return this.actionListener.clientListener.activity.toString();
    }

    RecaptchaVerifyObserver(RecaptchaActionListener actionListener, Context context) {
        super(context);
        this.actionListener = actionListener;
    }

    @Override
    protected void onSuccess(RecaptchaBean recaptchaBean) {
        //是否需要验证码校验
        if (recaptchaBean.isShowV2() == 1) {
            RecordManager.getInstance().recordRecaptchaV2Show();
            //先通过 SafetyNet 获取 captchaToken，再交给服务端校验
            Task<SafetyNetApi.RecaptchaTokenResponse> task = SafetyNet
                    .getClient(actionListener.clientListener.activity)
                    .verifyWithRecaptcha(actionListener.clientListener.safetyNetKey);
            // The context is copied into locals so the lambda below captures the values directly.
            Activity activity = actionListener.clientListener.activity;
            int apiType = actionListener.clientListener.apiType;
            RecaptchaManager.RecaptchaResultCallback callback = actionListener.clientListener.callback;
            boolean dismissDialog = actionListener.clientListener.dismissDialog;
            task.addOnSuccessListener(recaptchaTokenResponse -> {
                sendSafetyNetToken(activity, apiType, callback, dismissDialog, recaptchaTokenResponse);
            }).addOnFailureListener(new SafetyNetFailureListener(this));
        } else {
            if (TextUtils.isEmpty(recaptchaBean.getCaptchaCode()) ||
                    TextUtils.isEmpty(recaptchaBean.getCaptchaKey())) {
                RecaptchaManager.notifyFailure("-1", "key or code is null", actionListener.clientListener.callback, actionListener.clientListener.dismissDialog);
            } else {
                RecaptchaManager.notifySuccess(recaptchaBean.getCaptchaKey(), recaptchaBean.getCaptchaCode(),
                        actionListener.clientListener.callback, actionListener.clientListener.dismissDialog);
            }
        }
    }

    /**
     * Sends the SafetyNet token together with the API type as a string, for example EMAIL as "2".
     * An empty token ends the flow with failure "-1".
     */
    private void sendSafetyNetToken(Activity activity, int apiType,
                                    RecaptchaManager.RecaptchaResultCallback callback,
                                    boolean dismissDialog,
                                    SafetyNetApi.RecaptchaTokenResponse recaptchaTokenResponse) {
        String captchaToken = recaptchaTokenResponse.getTokenResult();
        if (!TextUtils.isEmpty(captchaToken)) {
            // The activity serves as both the observer's context and its activity, and so also
            // provides its request tag.
            AccountApi.requestCaptchaToken(activity, captchaToken
                    , String.valueOf(apiType)
                    , new CaptchaKeyObserver(this, activity, activity, callback, dismissDialog));
        } else {
            RecaptchaManager.notifyFailure("-1", "token is null", callback, dismissDialog);
        }
    }

    /**
     * A network or server error on the first-stage check ends the whole flow, closing the dialog
     * if this flow opened it.
     */
    @Override
    protected void onError(int code, String message) {
        RecaptchaManager.notifyFailure(String.valueOf(code), message,
                actionListener.clientListener.callback, actionListener.clientListener.dismissDialog);
    }
}
