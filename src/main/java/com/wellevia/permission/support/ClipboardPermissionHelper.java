package com.wellevia.permission.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.permission.open.OnePermissionListener;

/**
 * The clipboard entry ("android.permission.CLIPBOARD") is no Android permission: it is the
 * player's consent to clipboard reading, kept in the app's preferences. A request asks the player
 * with the tips; closeClipboardPermission (init with false) withdraws it.
 */
final class ClipboardPermissionHelper {

    private static final String PERMISSION = "android.permission.CLIPBOARD";
    private static final String PREFS = "wellevia_permission";
    private static final String KEY_ALLOWED = "clipboard_allowed";

    private ClipboardPermissionHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static boolean hasPermission(Context context) {
        return prefs(context).getBoolean(KEY_ALLOWED, false);
    }

    static void init(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(KEY_ALLOWED, allowed).apply();
    }

    /**
     * Already allowed answers at once; otherwise the non-empty tips are shown and the player's
     * choice is stored and reported.
     */
    static void requestPermission(Activity activity, String[] tips, OnePermissionListener listener) {
        if (hasPermission(activity)) {
            if (listener != null) {
                listener.onPermissionResult(PERMISSION, true);
            }
            return;
        }
        StringBuilder message = new StringBuilder();
        for (String tip : tips) {
            if (!TextUtils.isEmpty(tip)) {
                message.append(message.length() > 0 ? "\n" : "").append(tip);
            }
        }
        new AlertDialog.Builder(activity)
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(activity, "wellevia_permission_perm_confirm"), (dialog, which) -> {
                    init(activity, true);
                    if (listener != null) {
                        listener.onPermissionResult(PERMISSION, true);
                    }
                })
                .setNegativeButton(ResourceHelper.getString(activity, "wellevia_permission_perm_cancel"), (dialog, which) -> {
                    if (listener != null) {
                        listener.onPermissionResult(PERMISSION, false);
                    }
                })
                .show();
    }
}
