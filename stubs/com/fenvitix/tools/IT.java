package com.fenvitix.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the INTL SDK's plug-in channel (outside, absent): a plug-in's report of itself is
 * logged, and its answers to the game (a callback id, the result and the caller's sequence id) are
 * logged and kept, so what the game received can be read.
 */
public class IT {
    private static final String TAG = "INTL";
    private static final List<Object> RECEIVED = new ArrayList<>();

    public static void reportPlugin(String name, String version, String channel, String extra, String extra2) {
        Log.i(TAG, "plugin " + name + " " + version + " (" + channel + ")");
    }

    public static synchronized void onPluginRetCallback(int callbackId, Object result, String seqId) {
        RECEIVED.add(result);
        Log.i(TAG, "callback " + callbackId + " seq " + seqId + ": " + result);
    }

    /** The results the game received so far, in order. */
    public static synchronized List<Object> received() {
        return new ArrayList<>(RECEIVED);
    }
}
