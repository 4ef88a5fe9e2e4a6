/*
 * Callback with a single notification for successful SDK initialization.
 */
package com.wellevia.pinchface.open.callback;

public interface PFInitCallback {

    void onInitSuccess();
}
