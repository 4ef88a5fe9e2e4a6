package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

/**
 * Stand-in for the LINE SDK (not rebuilt): starts the login and reads its result. There
 * is no LINE app or login page here: a result without a login is a cancel.
 */
public final class LineLoginApi {
    public static final String EXTRA_RESULT = "com.linecorp.linesdk.EXTRA_LOGIN_RESULT";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("com.linecorp.linesdk.LOGIN").setPackage(context.getPackageName()).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null, new LineApiError("login cancelled"));
        }
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null, new LineApiError("no LINE login in this build"));
    }
}
