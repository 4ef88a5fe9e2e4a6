package com.yandex.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

/**
 * Stand-in for the Yandex LoginSDK (not rebuilt): starts the login and reads its result. The
 * result carries the token as the extra "com.yandex.authsdk.EXTRA_TOKEN" or an error as
 * "com.yandex.authsdk.EXTRA_ERROR"; a cancelled login (no Yandex app or page here) gives no token.
 */
public class YandexAuthSdk {
    public static final String EXTRA_TOKEN = "com.yandex.authsdk.EXTRA_TOKEN";
    public static final String EXTRA_ERROR = "com.yandex.authsdk.EXTRA_ERROR";

    private final Context context;
    private final YandexAuthOptions options;

    public YandexAuthSdk(Context context, YandexAuthOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent createLoginIntent(Set<String> scopes, Long uid) {
        return new Intent("com.yandex.auth.action.LOGIN").setPackage(context.getPackageName())
                .putExtra("com.yandex.auth.CLIENT_ID", options.getClientId());
    }

    public YandexAuthToken extractToken(int resultCode, Intent data) throws YandexAuthException {
        if (data == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            throw new YandexAuthException(error);
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        return token == null ? null : new YandexAuthToken(token, 0);
    }
}
