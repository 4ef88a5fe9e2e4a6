package com.appsflyer.deeplink;

/**
 * Stand-in for the AppsFlyer SDK's {@code DeepLinkResult} (not rebuilt): whether a deep link was
 * found, and the link.
 */
public class DeepLinkResult {
    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    private final Status status;
    private final DeepLink deepLink;

    public DeepLinkResult(Status status, DeepLink deepLink) {
        this.status = status;
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
