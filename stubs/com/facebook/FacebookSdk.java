package com.facebook;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Facebook SDK's FacebookSdk settings (Facebook core SDK, not rebuilt): the
 * executor for background work, the debug flag and the logging behaviours switched on.
 */
public final class FacebookSdk {
    private static Executor executor;
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static synchronized void setExecutor(Executor newExecutor) {
        if (newExecutor == null) {
            throw new NullPointerException("executor");
        }
        executor = newExecutor;
    }

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    /** Request codes of the SDK's own activities start here (0xface, as in the SDK). */
    public static int getCallbackRequestCodeOffset() {
        return 0xface;
    }
}
