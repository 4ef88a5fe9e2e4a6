package com.wellevia.global.login.apple.requestinspectorwebview;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives, from the script RequestInspectorWebViewClient puts in each page, the form posts the
 * page makes, so that their url-encoded body can be read when the WebView loads the target.
 * A WebView hands shouldInterceptRequest no request body, which is why the script is needed.
 */
public class RequestInspector {

    static final String INTERFACE_NAME = "RequestInspection";

    /**
     * Submits every form through a hook that reports action, method and url-encoded body first.
     */
    static final String SCRIPT = "javascript:(function(){"
            + "if(window.__requestInspector){return;}window.__requestInspector=true;"
            + "function report(f){var p=[];for(var i=0;i<f.elements.length;i++){var e=f.elements[i];"
            + "if(e.name){p.push(encodeURIComponent(e.name)+'='+encodeURIComponent(e.value));}}"
            + "var a=document.createElement('a');a.href=f.action||location.href;"
            + INTERFACE_NAME + ".recordFormSubmission(a.href,(f.method||'GET').toUpperCase(),p.join('&'),location.href);}"
            + "document.addEventListener('submit',function(ev){report(ev.target);},true);"
            + "var s=HTMLFormElement.prototype.submit;HTMLFormElement.prototype.submit=function(){report(this);s.call(this);};"
            + "})()";

    private final Map<String, InspectedRequest> requests = new HashMap<>(16);

    @JavascriptInterface
    public void recordFormSubmission(String url, String method, String body, String frameUrl) {
        synchronized (requests) {
            requests.put(url, new InspectedRequest(WebViewRequestType.FORM, url, method, body,
                    new HashMap<>(16), frameUrl, frameUrl));
        }
    }

    /**
     * The form post recorded for this url, once: later loads of the same url are plain loads.
     */
    InspectedRequest takeRequest(String url) {
        synchronized (requests) {
            return requests.remove(url);
        }
    }

    public static class InspectedRequest {
        private final WebViewRequestType type;
        private final String url;
        private final String method;
        private final String state;
        private final Map<String, String> headers;
        private final String frameUrl;
        private final String originUrl;

        InspectedRequest(WebViewRequestType type, String url, String method, String state,
                         Map<String, String> headers, String frameUrl, String originUrl) {
            this.type = type;
            this.url = url;
            this.method = method;
            this.state = state;
            this.headers = headers;
            this.frameUrl = frameUrl;
            this.originUrl = originUrl;
        }

        public WebViewRequestType getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getFrameUrl() {
            return frameUrl;
        }

        public String getOriginUrl() {
            return originUrl;
        }
    }
}
