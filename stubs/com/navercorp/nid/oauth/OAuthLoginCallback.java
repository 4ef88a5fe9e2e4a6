package com.navercorp.nid.oauth;

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): the outcome of a login.
 */
public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
