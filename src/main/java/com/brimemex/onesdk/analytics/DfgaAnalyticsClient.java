/*
 * Turns outcomes into DFGA events. Successes go through logEvent as gameLogin or urlRequest
 * events. Failures go through uploadError to the platform's net-error upload, labelled "socket"
 * for game servers and "http" for URLs. Both paths check the context set by init, so any call
 * before a successful init is dropped without notice. withUrl copies the caller's map before
 * adding keys, so the caller's map is never changed.
 */
package com.brimemex.onesdk.analytics;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.update.config.ConfigResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads through the DFGA SDK under one task id (the channel: 2 for the SDK's own events, 3 for
 * the game's), to the log domains of the config resources (dfga_client_domains, then
 * dfga_logx_domains). Without a context at init nothing is uploaded.
 */
public class DfgaAnalyticsClient implements DfgaAnalytics {
    /**
     * Event key shared by the login success and login error uploads.
     */
    private static final String GAME_LOGIN = "gameLogin";
    /**
     * Event key shared by the URL success and URL error uploads.
     */
    private static final String URL_REQUEST = "urlRequest";
    private final int channel;
    /**
     * Application context from init. It stays null until init gets a non-null context, and each
     * upload path checks it first.
     */
    private Context context;

    public DfgaAnalyticsClient(int channel) {
        this.channel = channel;
    }

    @Override
    public void init(Context context) {
        // A null context leaves the client without a context and the DFGA platform is not set up,
        // so later uploads are skipped.
        if (context == null) {
            return;
        }
        // The application context is kept rather than the caller's context, so the client holds no
        // activity.
        this.context = context.getApplicationContext();
        // The app id and channel id are read from the OneSDK API while init runs, so that API must
        // already be available here.
        DfgaPlatform.getInstance().initAppInfo(this.context, new DfgaConfig.Builder()
                .setTaskId(channel)
                .setAppId(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetAppId())
                .setChannelId(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId())
                .setClientLogDomain(ConfigResource.getString(this.context, "dfga_client_domains"))
                .setLogxDomain(ConfigResource.getStringArray(this.context, "dfga_logx_domains"))
                .build());
    }

    @Override
    public void logEvent(String eventName, Map<String, String> params) {
        if (context != null) {
            // A null params map is replaced by an empty one, so the platform gets a map in every
            // case.
            DfgaPlatform.getInstance().uploadEvent(context, channel, eventName, params == null ? new HashMap<>() : params);
        }
    }

    @Override
    public void uploadGameLoginCorrect(String ipAndPort) {
        logEvent(GAME_LOGIN, withUrl(null, ipAndPort));
    }

    @Override
    public void uploadGameLoginError(String ipAndPort, String errorCode, String errorMsg) {
        uploadError(GAME_LOGIN, "socket", ipAndPort, errorCode, errorMsg, null);
    }

    @Override
    public void uploadUrlError(String url, String errorCode, String errorMsg) {
        uploadError(URL_REQUEST, "http", url, errorCode, errorMsg, null);
    }

    @Override
    public void uploadNetCorrect(String url, String method, int timestamp, Map<String, String> data) {
        Map<String, String> params = withUrl(data, url);
        params.put("method", method);
        params.put("timestamp", String.valueOf(timestamp));
        logEvent(URL_REQUEST, params);
    }

    @Override
    public void uploadNetError(String url, String errorCode, String errorMsg, Map<String, String> data) {
        uploadError(URL_REQUEST, "http", url, errorCode, errorMsg, data);
    }

    private void uploadError(String eventKey, String netLib, String url, String errorCode, String errorMsg, Map<String, String> data) {
        if (context != null) {
            DfgaPlatform.getInstance().uploadNetError(context, channel, eventKey, errorCode, errorMsg, netLib, "", withUrl(data, url));
        }
    }

    private static Map<String, String> withUrl(Map<String, String> data, String url) {
        // The url is put last, so it replaces any "url" entry already in data. A null data map
        // yields a map holding only the url.
        Map<String, String> params = data == null ? new HashMap<>() : new HashMap<>(data);
        params.put("url", url);
        return params;
    }
}
