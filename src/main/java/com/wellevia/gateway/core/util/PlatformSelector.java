/*
 * Asks the package manager which app installed this one and compares that name by prefix with a
 * fixed list; a match gives ONE_STORE, anything else, including an unknown installer, gives
 * GOOGLE_PLAY.
 */
package com.wellevia.gateway.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Picks the pay type of PayManagerFactory from the store that installed the app: 1 (ONE store)
 * for the ONE store installers, 0 (Google Play) for any other or none.
 */
public class PlatformSelector {
    public static final int GOOGLE_PLAY = 0;
    public static final int ONE_STORE = 1;

    private static final String[] ONE_STORE_INSTALLERS = {
            "com.skt.skaf.A000Z00040", "com.kt.olleh.storefront", "com.lguplus.appstore", "com.onestore.client"
    };

    public static int getPlatform(Context context) {
        String installer = installerOf(context);
        if (!TextUtils.isEmpty(installer)) {
            for (String oneStore : ONE_STORE_INSTALLERS) {
                // startsWith, not equals, so an installer name that only begins with a listed one
                // also matches.
                if (installer.startsWith(oneStore)) {
                    return ONE_STORE;
                }
            }
        }
        return GOOGLE_PLAY;
    }

    private static String installerOf(Context context) {
        try {
            // API 30 and later use getInstallSourceInfo; older versions use
            // getInstallerPackageName, deprecated from API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            Logger2.error("--PlatformSelector--installer unknown: " + e.getMessage());
            return null;
        }
    }
}
