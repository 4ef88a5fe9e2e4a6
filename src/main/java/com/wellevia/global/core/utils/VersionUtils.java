package com.wellevia.global.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Version strings and version-dependent device states.
 */
public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares dotted versions part by part as numbers ("3.1.10" is after "3.1.9"; a missing part
     * counts as 0). Returns 1 when target is after current, 0 when they are equal and -1 when
     * current is already after target. A part that is not a number counts as 0.
     */
    public static int compareVersion(String current, String target) {
        String[] a = TextUtils.isEmpty(current) ? new String[0] : current.trim().split("\\.");
        String[] b = TextUtils.isEmpty(target) ? new String[0] : target.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return y > x ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the user has restricted the app's background work (Android 9 and later), in which
     * case background messages are not acted on.
     */
    public static boolean isRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }
}
