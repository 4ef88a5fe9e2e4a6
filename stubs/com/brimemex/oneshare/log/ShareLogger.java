package com.brimemex.oneshare.log;

import android.util.Log;

/**
 * Stand-in for the OneShare core's logger (the maker's share SDK, absent): Android's log, debug
 * lines only in debug mode.
 */
public class ShareLogger {
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }
}
