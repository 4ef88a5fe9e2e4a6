package com.vk.api.sdk.exceptions;

/**
 * Stand-in for the VK Android SDK (not rebuilt): a login that did not give a token.
 */
public class VKAuthException extends Exception {
    private final boolean canceled;

    public VKAuthException(String message, boolean canceled) {
        super(message);
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
