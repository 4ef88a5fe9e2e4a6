package com.wellevia.global.core.application;

import android.app.Application;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.manager.LifeCycleCallbackManager;

/**
 * The SDK's application-start step (OneGlobalSDK.onApplicationOnCreate in the main process):
 * keeps the application context for the SDK and registers the activity lifecycle listener that
 * tells foreground from background.
 */
public final class GlobalSdk {

    private GlobalSdk() {
    }

    public static void init(Application application) {
        AppContextHolder.init(application);
        LifeCycleCallbackManager.getInstance().registerCallbacks(application);
    }
}
