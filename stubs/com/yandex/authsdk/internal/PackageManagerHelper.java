package com.yandex.authsdk.internal;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.yandex.authsdk.YandexAuthOptions;

import java.util.List;

/**
 * Stand-in for the Yandex LoginSDK (not rebuilt): finds an installed Yandex app that can sign
 * the user in (one that answers the SDK's login action).
 */
public class PackageManagerHelper {
    private final String packageName;
    private final PackageManager packageManager;

    public PackageManagerHelper(String packageName, PackageManager packageManager, YandexAuthOptions options) {
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    public ResolveInfo findLatestApplication() {
        List<ResolveInfo> apps = packageManager.queryIntentActivities(
                new android.content.Intent("com.yandex.auth.action.YA_SDK_LOGIN"), 0);
        for (ResolveInfo app : apps) {
            if (!packageName.equals(app.activityInfo.packageName)) {
                return app;
            }
        }
        return null;
    }
}
