/*
 * Observes the server's answer after a SafetyNet token has been exchanged, and finishes the
 * reCAPTCHA flow. A reply with both a captcha key and a code counts as success, is recorded and is
 * passed to RecaptchaManager.notifySuccess. A reply missing either value, or a request error, ends
 * in notifyFailure. The dismissDialog flag is passed on so the shared loading dialog is closed
 * only when this flow opened it.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.base.UIObserver;

class CaptchaKeyObserver extends UIObserver<RecaptchaBean> {
    final RecaptchaVerifyObserver verifyObserver;
    final Activity activity;
    final RecaptchaManager.RecaptchaResultCallback callback;
    final boolean dismissDialog;

    @Override
    protected String setTag() {
        // The activity's string form serves as the request tag, linking the request to the screen
        // that started the flow.
        return activity.toString();
    }

    CaptchaKeyObserver(RecaptchaVerifyObserver verifyObserver, Context context, Activity activity, RecaptchaManager.RecaptchaResultCallback callback, boolean dismissDialog) {
        super(context);
        this.verifyObserver = verifyObserver;
        this.activity = activity;
        this.callback = callback;
        this.dismissDialog = dismissDialog;
    }

    @Override
    protected void onSuccess(RecaptchaBean recaptchaBean) {
        // Both values are needed downstream, so a reply with only one of them is reported as
        // failure "-1".
        if (TextUtils.isEmpty(recaptchaBean.getCaptchaCode()) ||
                TextUtils.isEmpty(recaptchaBean.getCaptchaKey())) {
            RecaptchaManager.notifyFailure("-1", "key or code is null", callback, dismissDialog);
        } else {
            RecordManager.getInstance().recordRecaptchaSuccess();
            RecaptchaManager.notifySuccess(recaptchaBean.getCaptchaKey(), recaptchaBean.getCaptchaCode(), callback, dismissDialog);
        }
    }

    @Override
    protected void onError(int code, String message) {
        // The numeric error code is turned into a string to match the callback's signature.
        RecaptchaManager.notifyFailure(String.valueOf(code), message, callback, dismissDialog);
    }
}
