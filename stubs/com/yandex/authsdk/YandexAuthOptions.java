package com.yandex.authsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Yandex LoginSDK (not rebuilt): the app's client id, read, as the SDK does,
 * from the manifest meta-data com.yandex.auth.CLIENT_ID.
 */
public class YandexAuthOptions {
    private final String clientId;

    public YandexAuthOptions(Context context, boolean loggingEnabled) {
        String id = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("com.yandex.auth.CLIENT_ID") != null) {
                id = metaData.getString("com.yandex.auth.CLIENT_ID");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // own package: always there
        }
        this.clientId = id;
    }

    public String getClientId() {
        return clientId;
    }
}
