package com.wellevia.global.core.ui.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface WebViewInterceptor {

    /**
     * Call this method when the url is loading.
     *
     * @return Return true to prevent the webview from loading the url. Return false to allow the
     * webview to load the url.
     */
    boolean onShouldOverrideUrlLoading(WebView view, WebResourceRequest request);

    /**
     * Call this method when the url is loading.
     *
     * @return Return true to prevent the webview from loading the url. Return false to allow the
     * webview to load the url.
     */
    boolean onShouldOverrideUrlLoading(WebView view, String url);

    /**
     * Call this method when the page is visible.
     */
    void onPageCommitVisible(WebView view, String url);

    /**
     * Call this method when closing the webview
     */
    void onWebViewClosed();

}
