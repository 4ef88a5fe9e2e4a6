/*
 * Receives the two outcomes of an activation run: cancelled or finished.
 */
package com.wellevia.global.core.cdk;

public interface CdkCallback {

    void cancel();

    void finish();
}
