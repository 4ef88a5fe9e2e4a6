package com.tortatix.push.util;

import android.util.Log;

/**
 * The push SDK's log (tag "PushSDK"), to the Android log.
 */
public class PushLog {
    private static final String TAG = "PushSDK";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
