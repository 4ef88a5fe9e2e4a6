package com.wellevia.global.base.exception;

/**
 * A login through the SDK's own screens (not a third-party app) failed; the message is shown to
 * the player as it is.
 */
public class NativeLoginException extends Exception {

    public NativeLoginException(String message) {
        super(message);
    }
}
