/*
 * Gives WebViewInterceptor no-op defaults. The navigation hooks return false so the load goes
 * ahead, and subclasses override only the events they care about.
 */
package com.wellevia.global.core.ui.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public abstract class BaseWebViewInterceptor implements WebViewInterceptor {

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // do nothing
    }

    @Override
    public void onWebViewClosed() {
        // do nothing
    }
}
