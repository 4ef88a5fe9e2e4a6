package com.brimemex.fatigue.util;

import android.util.Log;

/**
 * Stand-in for the fatigue SDK's logger (the maker's anti-addiction SDK, absent): Android's log.
 */
public class FatigueLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
