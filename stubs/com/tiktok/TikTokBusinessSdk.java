package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TikTok Business SDK (ads attribution, not rebuilt, no network): keeps the
 * config it was initialised with and, once tracking has started, the events tracked.
 */
public class TikTokBusinessSdk {
    private static TTConfig config;
    private static boolean tracking;
    private static final List<TTBaseEvent> trackedEvents = new ArrayList<>();

    public enum LogLevel {
        NONE, INFO, WARN, DEBUG
    }

    public static class TTConfig {
        final Context context;
        String appId;
        String ttAppId;
        boolean debugMode;
        LogLevel logLevel = LogLevel.NONE;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig openDebugMode() {
            this.debugMode = true;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static synchronized void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
    }

    public static synchronized void startTrack() {
        // Tracking can only start after initializeSdk.
        if (config != null) {
            tracking = true;
        }
    }

    public static synchronized void trackTTEvent(TTBaseEvent event) {
        if (tracking) {
            trackedEvents.add(event);
        }
    }

    /** Stand-in only: the events tracked so far, for reading results. */
    public static synchronized List<TTBaseEvent> trackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
