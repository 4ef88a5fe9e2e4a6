package com.solsalor.sdk.test.billing;

/**
 * Callback for the outcome of a remote service connection
 *
 * @param <T> The remote connection interface
 */
public interface AbsRemoteServiceConnection$IRemoteConnection<T> {

    /**
     * Indicates that the connection is established
     *
     * @param billingService The connected remote interface
     */
    void onConnected(T billingService);

    /**
     * Indicates that the connection timed out
     */
    void onTimeout();
}
