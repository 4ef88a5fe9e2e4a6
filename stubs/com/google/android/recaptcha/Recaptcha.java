package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google reCAPTCHA Enterprise for Android ({@code com.google.android.recaptcha}),
 * which is not available here (no Google service). Opening a client needs a site key, as the real
 * SDK does; the client it gives computes its tokens locally (see {@link RecaptchaTasksClient}).
 */
public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("site key is empty"));
        }
        return Tasks.forResult(new RecaptchaTasksClient(application.getPackageName(), siteKey));
    }
}
