/*
 * Reads and writes boolean flags in one private SharedPreferences file; shouldShowRationale
 * stores, per permission name, whether a rationale was ever shown.
 */
package com.fenvitix.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public final static String INTL_PERFERNCES = "intl_prefernces";

    public static boolean getBoolean(Context context, String key, Boolean default_boolean) {
        SharedPreferences preferences = context.getSharedPreferences(INTL_PERFERNCES,Context.MODE_PRIVATE);
        return preferences.getBoolean(key, default_boolean);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        // apply writes asynchronously, so the call returns before the flag reaches disk.
        context.getSharedPreferences(INTL_PERFERNCES,Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
