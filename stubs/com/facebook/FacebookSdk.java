package com.facebook;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Facebook Android SDK (not rebuilt): its global settings; only the executor its
 * background work (Graph requests) runs on.
 */
public final class FacebookSdk {
    private static Executor executor = Executors.newSingleThreadExecutor();

    private FacebookSdk() {
    }

    public static void setExecutor(Executor newExecutor) {
        executor = newExecutor;
    }

    public static Executor getExecutor() {
        return executor;
    }
}
