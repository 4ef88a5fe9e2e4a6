package com.wellevia.global.share.factory;

/**
 * What a SharePlatform reports back to ShareManager.
 */
public interface ShareCallback {

    void onShareError(Exception e);

    void onShareCancel();

    void onShareSuccess();
}
