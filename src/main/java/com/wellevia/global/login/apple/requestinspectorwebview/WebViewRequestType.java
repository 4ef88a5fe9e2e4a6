package com.wellevia.global.login.apple.requestinspectorwebview;

/**
 * How a request seen by the WebView was made: a form post caught by the injected script, or a
 * plain page load.
 */
public enum WebViewRequestType {
    FORM,
    HTML
}
