/*
 * Receives the success flag of an asynchronous step such as uploadExtraFile.
 */
package com.brimemex.android.library.crashsdk.net;

public interface ResultCallback {
    void onResult(boolean result);
}
