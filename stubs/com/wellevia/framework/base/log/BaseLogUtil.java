package com.wellevia.framework.base.log;

import android.util.Log;

/**
 * Stand-in for the maker's base framework log (a separate SDK, absent here): errors go to the
 * Android log.
 */
public class BaseLogUtil {

    private static final String TAG = "BaseFramework";

    private BaseLogUtil() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
