package com.wellevia.activity.utils;

import android.util.Log;

/**
 * The event pages' log (tag "ActivitySDK"): each line goes to the Android log at its level.
 */
public class Logger {
    private static final String TAG = "ActivitySDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
