package com.wellevia.global.core.web.offline.callback;

public interface OnDownloadListener {
    void onDownLoadSuccess();

    void onDownLoadFail(String errorMessage);

    void onDownLoadProgress(double currentProgress);
}
