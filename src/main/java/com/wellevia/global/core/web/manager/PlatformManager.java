/*
 * Holds the application context handed to init, rather than the given context, so later callers
 * reach a context that outlives any activity.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;

/**
 * Keeps the application context for the web pages' managers.
 */
public class PlatformManager {
    private Context context;

    private PlatformManager() {
    }

    public static PlatformManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null until init has run, and a second init replaces the stored context.
     */
    public Context getContext() {
        return context;
    }

    private static final class Holder {
        private static final PlatformManager INSTANCE = new PlatformManager();
    }
}
