/*
 * Process-wide holder of the single active bridge. init builds a new ActWebViewBridge for the
 * given WebView and config, and initialises JsBridgeManager with the WebView's context and the
 * dialog. Every other method forwards a WebViewClient event, a native-to-JavaScript send or a
 * release to that bridge. init has to run first, because the forwarding methods dereference the
 * bridge without a null check.
 */
package com.wellevia.global.core.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.js.JsBridgeManager;

/**
 * js调用native，并且native调用js
 */

public class WebViewBridgeManager {

    /**
     * Volatile, so a bridge replaced by init on one thread is seen by callers on another.
     */
    private volatile BaseWebViewBridge mWebviewBridge;

    private WebViewBridgeManager() {

    }

    /**
     * The holder class is initialised on the first call, which gives one lazily created instance.
     */
    public static WebViewBridgeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call replaces the bridge, so a listener set through setOnLoadListener before this call
     * is lost and must be set again.
     */
    @Deprecated
    public void init(WebView webView, ActivityConfig config, ActivityDialog dialog) {

        mWebviewBridge = new ActWebViewBridge();
        mWebviewBridge.init(webView, config);
        JsBridgeManager.getInstance().init(webView.getContext(), dialog);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebviewBridge.onActivityResult(requestCode, resultCode, data);
    }

    public void onPageFinished(WebView webView, String url) {
        mWebviewBridge.onPageFinished(webView, url);
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mWebviewBridge.onReceivedError(view, request, error);
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        mWebviewBridge.onPageStarted(webView, url, favicon);
    }

    public boolean shouldInterceptRequest(WebView view, String url) {
        return mWebviewBridge.shouldInterceptRequest(view, url);
    }


    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return mWebviewBridge.shouldOverrideUrlLoading(view, request);
    }


    /**
     * Overload for the String-URL form of shouldOverrideUrlLoading; it goes straight to handleUrl,
     * as the request form does.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return mWebviewBridge.handleUrl(webView, url);
    }

    /**
     * 原生调js
     *
     * @param json
     */
    public void nativeToJs(String json) {
        mWebviewBridge.nativeToJs(json);
    }

    /**
     * 原生调js，支持回调
     *
     * @param json
     * @param listener
     */
    public void nativeToJs(String json, ActivitySDK.OnJsResponseListener listener) {
        mWebviewBridge.nativeToJsForResponse(json, listener);
    }


    public void release() {
        mWebviewBridge.release();
    }

    public void setOnLoadListener(final BaseWebViewBridge.OnLoadListener loadListener) {
        // Before init there is no bridge, and the listener is silently ignored.
        if (mWebviewBridge != null) {
            mWebviewBridge.setOnLoadListener(loadListener);
        }
    }

    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }
}
