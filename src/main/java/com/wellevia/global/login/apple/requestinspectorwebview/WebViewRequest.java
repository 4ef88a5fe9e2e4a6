/*
 * Turns a WebView resource request, plus any matching inspected request, into one record with
 * final fields. fromRequest builds a header map with lowercase keys from three sources in a fixed
 * order. It copies the captured state, frame URL and origin URL from the inspected request,
 * falling back to empty strings. FragmentAppleLogin reads the URL and state through the getters to
 * spot the sign-in redirect.
 */
package com.wellevia.global.login.apple.requestinspectorwebview;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewRequest contains a single request's incoming infos.
 * <p>
 * Request 包含一个请求
 * 1、主要作用为重写了 WebResourceRequest 的功能,并且头里面包括了Cookie
 * 2、将headers统一换成小写，避免了大小写不一致的问题
 */
public class WebViewRequest {
    private final WebViewRequestType requestType;
    private final String url;
    private final String method;
    /**
     * Captured payload of the request, or empty; fromRequest never leaves it null, so callers can
     * take its length directly.
     */
    private final String state;
    private final Map<String, String> headers;
    private final String frameUrl;
    private final String originUrl;
    private final boolean mainFrame;
    private final boolean redirect;
    private final boolean gesture;

    public WebViewRequest(WebViewRequestType requestType, String url, String method, String state, Map<String, String> headers,
                          String frameUrl, String originUrl, boolean mainFrame, boolean redirect, boolean gesture) {
        this.requestType = requestType;
        this.url = url;
        this.method = method;
        this.state = state;
        this.headers = headers;
        this.frameUrl = frameUrl;
        this.originUrl = originUrl;
        this.mainFrame = mainFrame;
        this.redirect = redirect;
        this.gesture = gesture;
    }

    public static WebViewRequest fromRequest(WebResourceRequest request, RequestInspector.InspectedRequest inspected) {
        WebViewRequestType requestType;
        if (inspected != null) {
            // Without an inspected match, the request is treated as HTML.
            requestType = inspected.getType();
        } else {
            requestType = WebViewRequestType.HTML;
        }
        String url = request.getUrl().toString();
        String cookie = CookieManager.getInstance().getCookie(url);
        // Sometimes the CookieManager returns null, we want to normalize that as ""
        if (cookie == null) {
            cookie = "";
        }
        // No matter what, we want to return at least an empty string for the cookie, so always put it in
        Map<String, String> finalHeaders = new HashMap<>(16);
        finalHeaders.put("cookie", cookie);

        if (inspected != null) {
            // Headers of the inspected request go in before those of the incoming request
            Map<String, String> payloadHeaders = new HashMap<>(16);
            Map<String, String> inspectedHeaders = inspected.getHeaders();
            for (String headerName : inspectedHeaders.keySet()) {
                // Names that differ only in case collapse to one entry, and whichever is iterated
                // last wins.
                payloadHeaders.put(headerName.toLowerCase(), inspectedHeaders.get(headerName));
            }
            finalHeaders.putAll(payloadHeaders);
        }
        // Now insert the headers from the Incoming Request
        Map<String, String> reqHeaders = new HashMap<>(16);
        Map<String, String> incomingHeaders = request.getRequestHeaders();
        for (String headerName : incomingHeaders.keySet()) {
            reqHeaders.put(headerName.toLowerCase(), incomingHeaders.get(headerName));
        }
        // Each later putAll replaces earlier keys, so incoming headers override inspected ones,
        // which in turn override the cookie entry. For example, inspected content-type a and
        // incoming Content-Type b end as content-type b.
        finalHeaders.putAll(reqHeaders);

        boolean redirect = request.isRedirect();
        String state = "";
        String frameUrl = "";
        String originUrl = "";

        if (inspected != null) {
            // Null or empty inspected values keep the empty default, so these three strings are
            // never null.
            state = TextUtils.isEmpty(inspected.getState()) ? state : inspected.getState();
            frameUrl = TextUtils.isEmpty(inspected.getFrameUrl()) ? frameUrl : inspected.getFrameUrl();
            originUrl = TextUtils.isEmpty(inspected.getOriginUrl()) ? originUrl : inspected.getOriginUrl();
        }

        // The method and the main-frame, redirect and gesture flags come straight from the WebView
        // request.
        return new WebViewRequest(
                requestType,
                url,
                request.getMethod(),
                state,
                finalHeaders,
                frameUrl,
                originUrl,
                request.isForMainFrame(),
                redirect,
                request.hasGesture()
        );
    }

    public String getUrl() {
        return url;
    }

    public String getState() {
        return state;
    }
}
