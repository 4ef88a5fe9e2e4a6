package com.google.android.vending.expansion.downloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the APK expansion (OBB) downloader library's client, which asks Google Play's
 * licensing service (LVL) for the expansion files of the app. There is no Play licensing service
 * here, so the answer is the licensing error the library gives then: 5 (invalid public key) when
 * no key is given, otherwise 3 (not market managed). The listener is called on the main thread.
 */
public class ObbDownLoadClient {
    public static final int ERROR_NOT_MARKET_MANAGED = 3;
    public static final int ERROR_INVALID_PUBLIC_KEY = 5;

    public void getObbFileInfo(Activity activity, String base64PublicKey, String deviceId, IDownLoadListener listener) {
        final int error = TextUtils.isEmpty(base64PublicKey) ? ERROR_INVALID_PUBLIC_KEY : ERROR_NOT_MARKET_MANAGED;
        new Handler(Looper.getMainLooper()).post(() -> listener.failed(error));
    }
}
