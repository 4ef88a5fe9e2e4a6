/*
 * Passes the WebView's loading events to the WebViewBridgeManager singleton. For URL overrides the
 * bridge answers first and the default is consulted only when it declines. Page start, finish and
 * error events run the default handling before the bridge hears of them. When interception is on,
 * requests the bridge flags get an empty response instead of a network load.
 */
package com.wellevia.global.core.web.widget;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;

import java.io.ByteArrayInputStream;

/**
 * Browser client that hands every page event to the JS bridge first. With intercept "1" (the
 * URL's "intercept" parameter) the requests the bridge flags (web fonts) are answered empty.
 */
class ActWebViewClient extends WebViewClient {
    /**
     * Null until setIntercept is called, and any value but "1" turns interception off.
     */
    private String intercept;

    void setIntercept(String intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // With the short-circuit ||, super is asked only when the bridge returns false.
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if ("1".equals(intercept)
                && WebViewBridgeManager.getInstance().shouldInterceptRequest(view, request.getUrl().toString())) {
            // A zero-byte body typed as a font, so the page gets an empty answer and nothing is
            // fetched.
            return new WebResourceResponse("font/ttf", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Default handling runs first, then the bridge is told.
        super.onPageStarted(view, url, favicon);
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }
}
