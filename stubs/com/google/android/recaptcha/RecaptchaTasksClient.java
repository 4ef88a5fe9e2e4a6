package com.google.android.recaptcha;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for Google reCAPTCHA's {@code RecaptchaTasksClient}. Without Google there is no risk
 * assessment; a token is computed from the request itself (package, site key, action and time),
 * so the server stand-in can receive and check it the way the real server receives a token.
 */
public class RecaptchaTasksClient {
    private final String packageName;
    private final String siteKey;

    RecaptchaTasksClient(String packageName, String siteKey) {
        this.packageName = packageName;
        this.siteKey = siteKey;
    }

    public Task<String> executeTask(RecaptchaAction action) {
        String payload = packageName + "|" + siteKey + "|" + action.getAction() + "|" + System.currentTimeMillis();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8));
            String body = Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
            String sign = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
            return Tasks.forResult(body + "." + sign);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
