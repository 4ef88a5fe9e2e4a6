package com.wellevia.global.core.web.offline.callback;

public interface OnUnzipListener {
    void onUnzipSuccess();

    void onUnzipFail(String errorMessage);
}
