package com.linecorp.linesdk.api;

/**
 * Stand-in for the LINE SDK (not rebuilt): API client of a channel; no one is signed in.
 */
public interface LineApiClient {
    boolean logout();
}
