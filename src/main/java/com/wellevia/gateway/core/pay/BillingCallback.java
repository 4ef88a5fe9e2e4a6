package com.wellevia.gateway.core.pay;

/**
 * One step of a store flow: its result, or the store's response code and a message.
 */
public interface BillingCallback<T> {
    void onSuccess(T result);

    void onFailure(int responseCode, String debugMessage);
}
