package com.wellevia.global.login.apple.requestinspectorwebview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * WebViewClient that also hands subclasses the body of form posts (see RequestInspector), for
 * logins that answer with response_mode=form_post. watchedUrl is the address whose posts matter;
 * the others are let through unchanged.
 */
public class RequestInspectorWebViewClient extends WebViewClient {

    private final RequestInspector inspector = new RequestInspector();
    private final String watchedUrl;

    public RequestInspectorWebViewClient(WebView webView, String watchedUrl) {
        this.watchedUrl = watchedUrl;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(inspector, RequestInspector.INTERFACE_NAME);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        view.evaluateJavascript(RequestInspector.SCRIPT, null);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        RequestInspector.InspectedRequest inspected = inspector.takeRequest(url);
        if (inspected == null && (watchedUrl == null || !url.startsWith(watchedUrl))) {
            return super.shouldInterceptRequest(view, request);
        }
        return shouldInterceptRequest(view, WebViewRequest.fromRequest(request, inspected));
    }

    /**
     * Called for the watched url and for every recorded form post. Returning null lets the WebView
     * load the request itself.
     */
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull WebViewRequest request) {
        return null;
    }
}
