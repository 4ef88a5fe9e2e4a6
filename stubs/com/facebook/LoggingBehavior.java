package com.facebook;

/**
 * Stand-in for the Facebook SDK's LoggingBehavior (Facebook core SDK, not rebuilt); only the
 * behaviour the SDK's callers switch on.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
