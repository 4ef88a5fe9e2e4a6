package com.navercorp.nid.profile;

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): the outcome of a profile request.
 */
public interface NidProfileCallback<T> {
    void onSuccess(T result);

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
