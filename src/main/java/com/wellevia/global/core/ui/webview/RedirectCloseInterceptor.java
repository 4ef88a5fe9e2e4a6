/*
 * Ends the web page when a navigation goes to one of the given URL prefixes. It blocks the load,
 * stops the WebView, tells the listener the URL, then finishes the WebView's activity. Both
 * shouldOverrideUrlLoading overloads share the same matching.
 */
package com.wellevia.global.core.ui.webview;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class RedirectCloseInterceptor extends BaseWebViewInterceptor {

    public interface OnClosedByRedirectListener {
        void onClosedByRedirect(String redirectUrl);
    }

    /**
     * Copied at construction, so later changes to the caller's list have no effect; null entries
     * are skipped when matching.
     */
    private final List<String> matchUrls = new ArrayList<>();

    private final OnClosedByRedirectListener listener;


    public RedirectCloseInterceptor(List<String> matchUrls, OnClosedByRedirectListener listener) {
        if (null != matchUrls) {
            this.matchUrls.addAll(matchUrls);
        }
        this.listener = listener;
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // String.valueOf turns a null Uri into "null" rather than throwing.
        String url = String.valueOf(request.getUrl());
        if (shouldClose(url)) {
            close(view, url);
            // Returning true blocks the load and also keeps the fragment from asking any later
            // interceptor.
            return true;
        }

        return false;
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        if (shouldClose(url)) {
            close(view, url);
            return true;
        }
        return false;
    }

    /**
     * The listener runs before finish, so it still sees the activity alive. The WebView's context
     * must be an Activity, or the cast throws. The other interceptors' onWebViewClosed is not
     * called on this path.
     */
    private void close(WebView webView, String url) {
        webView.stopLoading();

        Activity activity = (Activity) webView.getContext();
        if (null != listener) {
            listener.onClosedByRedirect(url);
        }
        if (null != activity) {
            activity.finish();
        }
    }

    private boolean shouldClose(String requestUrl) {
        if (null == requestUrl) {
            return false;
        }

        for (String url : matchUrls) {
            if (null != url) {
                // The match is by prefix, so the equals test adds nothing. For example, an entry
                // "abc/done" closes both "abc/done" and "abc/done?id=1", but not "abc/don".
                if (requestUrl.equals(url) || requestUrl.startsWith(url)) {
                    return true;
                }
            }
        }

        return false;
    }
}
