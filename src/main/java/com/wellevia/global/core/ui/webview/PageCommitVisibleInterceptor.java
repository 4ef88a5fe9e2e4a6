/*
 * Passes the URL of each page that becomes visible to a listener, leaving out the WebView. A null
 * listener ignores the event.
 */
package com.wellevia.global.core.ui.webview;

import android.webkit.WebView;

public class PageCommitVisibleInterceptor extends BaseWebViewInterceptor {

    public interface OnPageCommitVisibleListener {
        void onPageCommitVisible(String url);
    }

    private final OnPageCommitVisibleListener listener;

    public PageCommitVisibleInterceptor(OnPageCommitVisibleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (null != listener) {
            listener.onPageCommitVisible(url);
        }
    }
}
