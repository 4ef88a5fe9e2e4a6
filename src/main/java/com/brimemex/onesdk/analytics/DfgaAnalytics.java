package com.brimemex.onesdk.analytics;

import android.content.Context;

import java.util.Map;

/**
 * The OneSDK's analytics uploader: named events and the results of network requests and game
 * server logins.
 */
public interface DfgaAnalytics {
    void init(Context context);

    void logEvent(String eventName, Map<String, String> params);

    void uploadGameLoginCorrect(String ipAndPort);

    void uploadGameLoginError(String ipAndPort, String errorCode, String errorMsg);

    void uploadUrlError(String url, String errorCode, String errorMsg);

    void uploadNetCorrect(String url, String method, int timestamp, Map<String, String> data);

    void uploadNetError(String url, String errorCode, String errorMsg, Map<String, String> data);
}
