/*
 * Lists the commands a web page can send through the bridge. Each one gets its reply to the page
 * through a JsCallback, or hands the request on to an OnJsActionListener or OnLoadListener.
 * BaseJsImpl casts the generic BaseInfo arguments to the type each command needs (OpenUrlInfo,
 * CustomInfo, ShareInfo, AjaxInfo), so a caller must pass that type.
 */
package com.wellevia.global.core.web.js;

import android.content.Context;
import android.view.View;

import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.jsbridge.BaseWebViewBridge;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.ClientRequest;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.JsRequest;
import com.wellevia.global.core.web.models.RenderCompleteInfo;
import com.wellevia.global.core.web.models.RenderTimeoutInfo;

import java.util.Map;

/**
 * JsHandler extends this with lifecycle hooks, and JsBridgeManager calls every method through one
 * JsHandler.
 */
public interface JsCommands {
    void close();

    void onViewReady(View webView);

    void handleInfo(BaseInfo info);

    /**
     * 分享
     */
    void share(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    /**
     * 自定义
     */
    void handleCustom(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    /**
     * 清除Cookie
     */
    void clearCookie(BaseInfo info, JsCallback callback, View webView, String currentUrl);

    /**
     * 跳转到浏览器
     */
    void openExternal(Context context, BaseInfo info, JsCallback callback);

    /**
     * 发送http请求
     */
    void sendHttpRequest(Context context, String signKey, BaseInfo info, Map<String, String> headers,
                         String channelId, String mediaId, JsCallback callback);

    /**
     * Carries a ClientRequest instead of a BaseInfo plus callback, so this call expects no reply
     * through a JsCallback.
     */
    void forwardToManager(Context context, ClientRequest data);

    /**
     * Takes JsRequest rather than BaseInfo; JsBridgeManager casts before calling.
     */
    void requestNetwork(Context context, JsRequest info, JsCallback callback) ;

    void requestCache(Context context, JsRequest info, JsCallback callback) ;

    /**
     * 缓存操作
     */
    void getCacheValue(DatabaseInfo jsInfo, JsCallback callback, View webView);

    /**
     * 获取header信息
     */
    void getHeaderInfo(JsCallback callback, View webView, String pageUrl, String channelId, String mediaId);

    /**
     * In BaseJsImpl this passes the render message to the listener's onPageFinished.
     */
    void replyText(RenderCompleteInfo renderInfo, BaseWebViewBridge.OnLoadListener listener);

    /**
     * In BaseJsImpl this passes the timeout message to the listener's onPageError.
     */
    void replyValue(RenderTimeoutInfo timeoutInfo, BaseWebViewBridge.OnLoadListener listener);

    /**
     * In BaseJsImpl this sends any request to the host listener with no checks.
     */
    void dispatchAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);
}
