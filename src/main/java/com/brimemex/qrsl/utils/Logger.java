package com.brimemex.qrsl.utils;

import android.util.Log;

/**
 * The engine bases' log (tag "qrsl"): debug lines and errors go to the Android log.
 */
public class Logger {
    private static final String TAG = "qrsl";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
