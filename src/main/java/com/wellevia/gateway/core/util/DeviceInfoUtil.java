/*
 * Builds a new AndroidDeviceInfo on each call from the device id kept in GateWayConfig, the Build
 * constants, the default locale and the app's package info; nothing is cached.
 */
package com.wellevia.gateway.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.wellevia.gateway.core.GateWayConfig;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;

import java.util.Locale;

/**
 * The device description the gateway sends with each order and receipt ("deviceInfo").
 */
public class DeviceInfoUtil {

    public static AndroidDeviceInfo getDeviceInfo(Context context) {
        AndroidDeviceInfo info = new AndroidDeviceInfo();
        info.setDeviceId(GateWayConfig.getInstance().getDeviceId());
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setSdkInt(Build.VERSION.SDK_INT);
        // A BCP 47 tag such as "en-US", read from the default locale at call time.
        info.setLanguage(Locale.getDefault().toLanguageTag());
        info.setPackageName(context.getPackageName());
        // If the package info cannot be read, the error is logged and appVersion stays null, so
        // Gson leaves it out; the rest is still returned.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.setAppVersion(packageInfo.versionName);
        } catch (Exception e) {
            Logger2.error("--DeviceInfoUtil--app version unknown: " + e.getMessage());
        }
        return info;
    }
}
