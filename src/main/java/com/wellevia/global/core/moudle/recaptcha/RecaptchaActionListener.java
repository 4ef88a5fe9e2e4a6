package com.wellevia.global.core.moudle.recaptcha;

import com.google.android.gms.tasks.OnSuccessListener;
import com.wellevia.global.core.net.AccountApi;

/**
 * Runs once the LOGIN action gave a token: sends it with the API type (as a string, for example
 * EMAIL becomes "2") to the server's v3 check, whose answer RecaptchaVerifyObserver handles.
 */
class RecaptchaActionListener implements OnSuccessListener<String> {
    final RecaptchaClientListener clientListener;

    RecaptchaActionListener(RecaptchaClientListener clientListener) {
        this.clientListener = clientListener;
    }

    @Override
    public void onSuccess(String token) {
        AccountApi.verifyRecaptchaV3(clientListener.activity, token,
                String.valueOf(clientListener.apiType),
                new RecaptchaVerifyObserver(this, clientListener.activity));
    }
}
