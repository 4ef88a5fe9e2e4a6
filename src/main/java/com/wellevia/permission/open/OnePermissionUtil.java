/*
 * Exposes permission operations as static calls, each forwarding its arguments unchanged to the
 * matching PermissionChecker method and returning that method's result where there is one. The
 * class holds no state of its own.
 */
package com.wellevia.permission.open;

import android.app.Activity;
import android.content.Context;

import com.wellevia.permission.support.PermissionChecker;

public class OnePermissionUtil {

    public static void requestPermission(Activity activity, String permission, OnePermissionListener onePermissionListener) {
        PermissionChecker.requestPermission(activity, permission, onePermissionListener);
    }

    /**
     * The overload with permissionTips goes to requestPermissionWithTips instead of
     * requestPermission, with the listener passed on unchanged.
     */
    public static void requestPermission(Activity activity, String permission, String[] permissionTips, OnePermissionListener onePermissionListener) {
        PermissionChecker.requestPermissionWithTips(activity, permission, permissionTips, onePermissionListener);
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        return PermissionChecker.hasPermission(context, permission);
    }

    /**
     * Despite its name, this only calls PermissionChecker.initPermissions with the given context.
     */
    public static void closeClipboardPermission(Context context) {
        PermissionChecker.initPermissions(context);
    }

    /**
     * Returns whatever string getPermissionInfoJson builds for the given context and gameName.
     */
    public static String getPermissions(Context context, String gameName) {
       return PermissionChecker.getPermissionInfoJson(context, gameName);
    }

    public static void openApplicationSettings(Activity activity) {
        PermissionChecker.openAppSettings(activity);
    }
}
