package com.wellevia.global.core.moudle.deeplink;

import android.content.Intent;

/**
 * The name the A-side start (InitAssistPlatform, SdkLifecycle) uses for the Facebook event deep
 * links; the work is DeepLinkDispatcher's.
 */
public class DeepLinkManager {

    /**
     * Reports the event held since before the login finished.
     */
    public static void init() {
        DeepLinkDispatcher.dispatchPendingEvent();
    }

    public static void handleDeepLink(Intent intent) {
        DeepLinkDispatcher.handleIntent(intent);
    }
}
