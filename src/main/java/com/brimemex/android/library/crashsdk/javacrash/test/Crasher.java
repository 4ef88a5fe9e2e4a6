/*
 * Single-method contract for the test crashers; each implementation's execute triggers one kind of
 * failure.
 */
package com.brimemex.android.library.crashsdk.javacrash.test;

public interface Crasher {
    void execute();
}
