package com.appsflyer.deeplink;

/**
 * Stand-in for the AppsFlyer SDK's unified deep link listener (not rebuilt): called with the
 * result of resolving a deep link.
 */
public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult deepLinkResult);
}
