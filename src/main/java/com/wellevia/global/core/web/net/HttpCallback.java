package com.wellevia.global.core.web.net;

/**
 * Result of one FairyHttpEngine request.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}
