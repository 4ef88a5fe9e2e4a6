/*
 * Static entry points for permission work: checking a grant, starting a request, opening the app's
 * settings page and fetching per-game permission texts. Checks send the clipboard entry to
 * ClipboardPermissionHelper and every other string to the platform. Requests go through a
 * PermissionRequestTask run on the activity's UI thread, and text lookups are handled by
 * PermissionConfig.
 */
package com.wellevia.permission.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellevia.permission.open.OnePermissionListener;

import java.util.Arrays;
import java.util.List;

/**
 * 权限检查类
 */
public class PermissionChecker {
    /**
     * Returns false rather than throwing for a null context or an empty permission;
     * Context.checkSelfPermission exists from API level 23 onward.
     */
    public static synchronized boolean hasPermission(Context context, String permission) {
        if((context == null) || TextUtils.isEmpty(permission)) {
            return false;
        }
        if ("android.permission.CLIPBOARD".equals(permission)) {
            return ClipboardPermissionHelper.hasPermission(context);
        }

        int result = context.checkSelfPermission(permission);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestPermission(Activity activity, String permission, OnePermissionListener listener) {
        requestPermissionWithTips(activity, permission, null, listener);
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and posts it otherwise. The
     * activity must be non-null, since it is used here before the task's own checks.
     */
    public static void requestPermissionWithTips(Activity activity, String permission, String[] tips, OnePermissionListener listener) {
        PermissionRequestTask task = new PermissionRequestTask(activity, listener, permission, tips);
        activity.runOnUiThread(task);
    }

    /**
     * Does nothing for a null or finishing activity. A failure to start the settings screen is
     * printed and swallowed, so the caller gets no signal.
     */
    public static synchronized void openAppSettings(Activity context) {
        if((context == null) || context.isFinishing()) {
            return;
        }
        try {
            String cmd = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
            String package_name = "package:" + context.getPackageName();
            Uri uri = Uri.parse(package_name);

            Intent intent = new Intent(cmd, uri);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void initPermissions(Context context) {
        if(context == null) {
            return;
        }
        ClipboardPermissionHelper.init(context, false);
    }

    /**
     * 判断权限是否在AndroidManifest中声明
     */
    private static boolean isPermissionDeclared(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_PERMISSIONS;
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, flags);
            // A manifest that requests no permissions leaves requestedPermissions null;
            // Arrays.asList then throws, and the catch turns that into false.
            List<String> requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
            return requestedPermissions.contains(permission);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns "" for a null context; every other case, including an empty game name, is decided by
     * PermissionConfig.getPermissionGroups.
     */
    public static synchronized String getPermissionInfoJson(Context context, String gameName) {
        if (context == null) {
            return "";
        }

        return PermissionConfig.getPermissionGroups(context, gameName);
    }
}
