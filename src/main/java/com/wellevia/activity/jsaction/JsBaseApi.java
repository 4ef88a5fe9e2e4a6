/*
 * Declares the core bridge operations shared by every JsApi: HTTP requests, opening activities and
 * external URLs, cache and cookie access, header info, render notifications, reporting and
 * sharing. Each replies through a JsCallback or BridgePageListener when it replies at all.
 */
package com.wellevia.activity.jsaction;

import android.content.Context;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.models.AjaxRequestInfo;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CacheInfo;
import com.wellevia.activity.models.GenericActionInfo;
import com.wellevia.activity.models.RenderCompleteInfo;
import com.wellevia.activity.models.RenderTimeoutInfo;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

public interface JsBaseApi {

    void handleAjaxAction(Context context, AjaxRequestInfo baseInfo, JsCallback callback);

    void startActivityAction(Context context, ActivityInfo2 activityInfo);

    void openOuterUrl(Context context, GenericActionInfo ajaxRequest, JsCallback callback);

    void showPopup(BaseInfo baseInfo);

    /**
     * The three methods taking an OnJsActionListener hand work to the host app, and BaseJsImpl
     * routes all of them to the same dispatch path.
     */
    void handleJsAction(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);

    void selectFromCache(CacheInfo baseInfo, JsCallback callback, View webView);

    void replyWithText(RenderCompleteInfo baseInfo, BaseWebViewBridge.BridgePageListener listener);

    void replyWithValue(RenderTimeoutInfo baseInfo, BaseWebViewBridge.BridgePageListener listener);

    void showWebView(View webView);

    void clearCookie(JsCallback callback, View webView, String url);

    void getHeaderInfo(JsCallback callback, View webView, String appSecret, String appName, String appVersion);

    void report(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);

    /**
     * In BaseJsImpl the headers are added to the request as given, and a non-empty appSecret adds
     * a timestamp and signature to the parameters.
     */
    void ajax(Context context, String appSecret, BaseInfo baseInfo, Map<String, String> headers, String appName, String appVersion, JsCallback callback);

    void handleOuterAction(Context context, AjaxRequestInfo baseInfo, JsCallback callback);

    void share(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);

    void close();

    /**
     * The only method here that returns a value instead of replying through a callback or
     * listener.
     */
    boolean isAllowedUrl(String url);
}
