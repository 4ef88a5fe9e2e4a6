package com.google.android.gms.safetynet;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Play services SafetyNet ({@code play-services-safetynet}), which is not
 * available here: gives the client for the reCAPTCHA v2 challenge.
 */
public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient(activity);
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
