package com.wellevia.global.core.moudle.deeplink;

import android.app.Activity;
import android.content.Intent;

/**
 * The name the A-side (SdkLifecycle, GlobalSDKPlatform) uses for the AppsFlyer deep link cache;
 * the work is DeepLinkCache's.
 */
public class DeepLinkRouter {

    public static void routeIntent(Activity activity, Intent intent) {
        DeepLinkCache.setActivityIntent(activity, intent);
    }

    /**
     * The params json held for host+path subId, "" when none; once removes it.
     */
    public static String getDeepLinkData(String subId, boolean once) {
        return DeepLinkCache.consumeDeepLink(subId, once);
    }
}
