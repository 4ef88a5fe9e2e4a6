package com.appsflyer.deeplink;

/**
 * Stand-in for the AppsFlyer SDK's {@code DeepLink} (not rebuilt): the resolved link; its
 * deep_link_value is the in-app destination.
 */
public class DeepLink {
    private final String deepLinkValue;

    public DeepLink(String deepLinkValue) {
        this.deepLinkValue = deepLinkValue;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }
}
