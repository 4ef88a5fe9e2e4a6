/*
 * Reads this app's own version code and version name from the package manager. If the package
 * lookup fails, the error is logged and the default value is returned: 0 for the code, an empty
 * string for the name.
 */
package com.brimemex.qrsl.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    public static long getAppVersionCode(Context context) {
        long versionCode = 0;
        PackageInfo pi;
        try {
            pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28; earlier releases fall back to the int
            // versionCode field, widened to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.getMessage());
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageInfo pi;
        try {
            pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.getMessage());
        }
        return versionName;
    }
}
