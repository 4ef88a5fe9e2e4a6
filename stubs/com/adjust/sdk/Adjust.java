package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adjust attribution SDK's entry point (not rebuilt, no network): keeps the
 * config it was started with and, while enabled, the events it was asked to track.
 */
public class Adjust {
    private static AdjustConfig config;
    private static boolean enabled = true;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        // Like the SDK, nothing is tracked before initSdk or while disabled.
        if (config != null && enabled) {
            trackedEvents.add(event);
        }
    }

    public static synchronized void enable() {
        enabled = true;
    }

    public static synchronized void disable() {
        enabled = false;
    }

    /** The host activity came to the front; the stand-in keeps no session to resume. */
    public static void onResume() {
    }

    /** The host activity went to the back; the stand-in keeps no session to pause. */
    public static void onPause() {
    }

    /** Stand-in only: the events tracked so far, for reading results. */
    public static synchronized List<AdjustEvent> trackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
