/*
 * Reads two values for callers: a device identifier through DeviceUtils, and the installed
 * package's version code. Both methods catch and log failures, so callers get null or 0 rather
 * than an exception.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.wellevia.framework.base.device.DeviceUtils;

public class AppInfoUtils {

    /**
     * Returns null for a null context and when the lookup throws; Error subclasses are caught too,
     * so a class missing at runtime also gives null.
     */
    public static String getNdid(Context context) {
        if (context == null) {
            return null;
        }
        String ndidStr = null;
        try {
            ndidStr = DeviceUtils.getDeviceUUID(context);
        } catch (Exception e) {
            Logger.e("getNdid Exception e = " + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Logger.e("getNdid NoClassDefFoundError e = " + e.getMessage());
        } catch (Error e) {
            Logger.e("getNdid Error e = " + e.getMessage());
        }

        return ndidStr;
    }

    /**
     * Any failure, including a null context or a missing package, leaves the result at 0.
     */
    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read; older releases only have the int field,
            // which is widened to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            Logger.e("getVersionCode Exception e = " + e.getMessage());
        }
        return versionCode;
    }
}
