package com.fenvitix.foundation;

import android.util.Log;

/**
 * Stand-in for the log of the outside INTL SDK (com.fenvitix.foundation, absent here): debug,
 * info and error lines go to the Android log.
 */
public class INTLLog {

    private static final String TAG = "INTL";

    private INTLLog() {
    }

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
