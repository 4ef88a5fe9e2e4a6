/*
 * Reads and writes typed values in one private SharedPreferences file named preference_app_info,
 * which is cached in a static field after the first lookup. The getters fall back to 0, false, an
 * empty string or an empty set when a key is missing. Every put goes through putValue, which picks
 * the editor method from the value's runtime type and saves asynchronously with apply.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

public class PreferenceUtil {
    /**
     * Cached from the first context passed in; later calls reuse it whatever context they pass.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("preference_app_info", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static Long getLong(Context context, @NonNull String key) {
        // Returns 0 when the key is missing, boxed into a Long.
        return getPrefs(context).getLong(key, 0);
    }

    public static Boolean getBoolean(Context context, @NonNull String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void putString(Context context, @NonNull String key, String value) {
        putValue(context, key, value);
    }

    public static Boolean getBoolean(Context context, @NonNull String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, @NonNull String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, @NonNull String key, Boolean value) {
        putValue(context, key, value);
    }

    public static void putLong(Context context, @NonNull String key, Long value) {
        putValue(context, key, value);
    }

    private static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = null;
        if (value instanceof String) {
            editor = getPrefs(context).edit().putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor = getPrefs(context).edit().putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor = getPrefs(context).edit().putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor = getPrefs(context).edit().putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor = getPrefs(context).edit().putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            // Any Set is stored as a string set; the element type is not checked at this point.
            editor = getPrefs(context).edit().putStringSet(key, (Set<String>) value);
        }

        // A null value or an unsupported type leaves editor null, so nothing is written and no
        // error is raised; putting null does not remove an existing key.
        if (editor != null) {
            // apply updates the in-memory map at once and writes to disk in the background, so a
            // get made right after the put sees the new value.
            editor.apply();
        }
    }

    public static void putStringSet(Context context, @NonNull String key, Set<String> value) {
        putValue(context, key, value);
    }

    public static String getStringValue(Context context, @NonNull String key) {
        return getPrefs(context).getString(key, "");
    }

    public static Set<String> getStringSet(Context context, @NonNull String key) {
        // A missing key returns the shared immutable empty set.
        return getPrefs(context).getStringSet(key, Collections.<String>emptySet());
    }

}
