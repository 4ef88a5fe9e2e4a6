/*
 * Holds one JsHandler in a process-wide singleton and forwards each bridge call to it without
 * change. init must run before any other method: it stores the application context and builds the
 * handler as an ActivityJsImpl around the given dialog, and until then every forwarding call
 * throws NullPointerException. Calling init again replaces the handler for all later calls.
 */
package com.wellevia.global.core.web.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.jsbridge.BaseWebViewBridge;
import com.wellevia.global.core.web.models.AjaxInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.ClientRequest;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.JsRequest;
import com.wellevia.global.core.web.models.JsRequestParams;
import com.wellevia.global.core.web.models.LoadInfo;
import com.wellevia.global.core.web.models.RenderCompleteInfo;
import com.wellevia.global.core.web.models.RenderTimeoutInfo;
import com.wellevia.global.core.web.models.ShareInfo;

import java.util.Map;

public class JsBridgeManager {
    /**
     * Volatile, so a handler set by init on one thread is seen by calls made on other threads.
     */
    private volatile JsHandler jsHandler; // 调用WEB弹窗的JS处理
    /**
     * Only the application context is stored, so the singleton holds no reference to the caller's
     * activity; sendHttpRequest is the only method that uses it.
     */
    private Context appContext;

    /**
     * The constructor is private, so the only instance is the one that getInstance returns.
     */
    private JsBridgeManager() {
    }

    public static JsBridgeManager getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily, and
        // Java class initialization makes that creation thread-safe.
        return SingletonHolder.INSTANCE;
    }

    public void closeBridge() {
        jsHandler.close();
    }

    public void releaseBridge() {
        jsHandler.release();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        jsHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void openExternal(Context context, BaseInfo info, JsCallback callback) {
        jsHandler.openExternal(context, info, callback);
    }

    public void requestCache(Context context, BaseInfo info, JsCallback callback) {
        // The info passed here must be a JsRequest, or the cast throws ClassCastException.
        jsHandler.requestCache(context, (JsRequest) info, callback);
    }

    public void init(Context appContext, ActivityDialog dialog) {
        // appContext must be non-null.
        this.appContext = appContext.getApplicationContext();
        // Each call builds a new handler; the old one is dropped without close or release being
        // called here.
        jsHandler = new ActivityJsImpl(dialog);
    }

    /**
     * 调用外部处理，统一入口
     *
     * @see ActivitySDK.OnJsActionListener
     */
    public void dispatchAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        jsHandler.dispatchAction(info, callback, listener);
    }

    public void requestNetwork(Context context, BaseInfo info, JsCallback callback) {
        // As with requestCache, info must be a JsRequest.
        jsHandler.requestNetwork(context, (JsRequest) info, callback);
    }

    public void forwardToManager(Context context, ClientRequest data) {
        jsHandler.forwardToManager(context, data);
    }

    public void onViewReady(View webView) {
        jsHandler.onViewReady(webView);
    }

    public void notifyCallback(JsCallback callback) {
        jsHandler.notifyCallback(callback);
    }

    public void getHeaderInfo(JsCallback callback, View webView, String pageUrl, String channelId, String mediaId) {
        jsHandler.getHeaderInfo(callback, webView, pageUrl, channelId, mediaId);
    }

    /**
     * 分享
     */
    public void share(ShareInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        jsHandler.share(info, callback, listener);
    }

    /**
     * 自定义
     */
    public void handleCustom(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        jsHandler.handleCustom(info, callback, listener);
    }

    /**
     * 清除Cookie
     */
    public void clearCookie(BaseInfo info, JsCallback callback, View webView, String currentUrl) {
        jsHandler.clearCookie(info, callback, webView, currentUrl);
    }

    public void handleInfo(BaseInfo info) {
        jsHandler.handleInfo(info);
    }

    /**
     * 发送http请求
     */
    @SuppressLint("StaticFieldLeak")
    public void sendHttpRequest(String signKey, AjaxInfo info, Map<String, String> headers,
                                String channelId, String mediaId, JsCallback callback) {
        // The context passed on is the one stored by init, not one from the caller.
        jsHandler.sendHttpRequest(appContext, signKey, info, headers, channelId, mediaId, callback);
    }

    /**
     * 缓存操作
     */
    public void getCacheValue(DatabaseInfo jsInfo, JsCallback callback, View webView) {
        jsHandler.getCacheValue(jsInfo, callback, webView);
    }

    public void handleModelInfo(JsRequestParams params, JsCallback callback) {
        jsHandler.handleModelInfo(params, callback);
    }

    public void replyText(RenderCompleteInfo renderInfo, BaseWebViewBridge.OnLoadListener listener) {
        jsHandler.replyText(renderInfo, listener);
    }

    public void replyValue(RenderTimeoutInfo timeoutInfo, BaseWebViewBridge.OnLoadListener listener) {
        jsHandler.replyValue(timeoutInfo, listener);
    }

    public void handleLoadInfo(LoadInfo info, JsCallback callback) {
        jsHandler.handleLoadInfo(info, callback);
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static JsBridgeManager INSTANCE = new JsBridgeManager();
    }
}
