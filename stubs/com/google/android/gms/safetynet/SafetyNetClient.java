package com.google.android.gms.safetynet;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for Google Play services SafetyNet's {@code SafetyNetClient}. There is no Google
 * challenge page here, so the v2 "challenge" passes at once with a token computed from the
 * request (package, site key and time) for the server stand-in to check; an empty site key fails
 * as the real API does.
 */
public class SafetyNetClient {
    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context;
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("site key is empty"));
        }
        String payload = context.getPackageName() + "|" + siteKey + "|v2|" + System.currentTimeMillis();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(
                    Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE)
                            + "." + Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
