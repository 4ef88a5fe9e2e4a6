package com.wellevia.global.base;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. The SDK's init sets it.
 */
public class AppContextHolder {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getInstance() {
        return appContext;
    }
}
