package com.facebook;

/**
 * Stand-in for the Facebook Android SDK (not rebuilt): the outcome of a Facebook dialog or login.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
