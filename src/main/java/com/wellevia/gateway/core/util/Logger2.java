package com.wellevia.gateway.core.util;

import android.util.Log;

/**
 * The gateway's log, under its own tag. Debug and info lines are written only when debug is on
 * (GateWaySdk.init sets it from InitParam.isDebug); errors are always written.
 */
public class Logger2 {
    private static String tag = "GateWay";
    private static boolean debug;

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void info(String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }

    public static void error(String message) {
        Log.e(tag, message);
    }
}
