package com.brimemex.onesdk.onesdkcore.util;

import android.util.Log;

/**
 * Stand-in for the OneSDK core's log helper (the maker's OneSDK core, absent): Android's log.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
