package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (Facebook core SDK, not rebuilt).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
