package com.brimemex.fatigue.log;

/**
 * Stand-in for the fatigue SDK's logger as its user-term module names it (the maker's
 * anti-addiction SDK, absent); it logs as {@link com.brimemex.fatigue.util.FatigueLogger} does.
 */
public class FatigueLogger {
    public static void log(String tag, String msg) {
        com.brimemex.fatigue.util.FatigueLogger.debug(tag, msg);
    }
}
