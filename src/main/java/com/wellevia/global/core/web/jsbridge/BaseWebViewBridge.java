package com.wellevia.global.core.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.UrlUtil;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.dfga.DfgaManager2;
import com.wellevia.global.core.web.innerbridge.BridgeHandler;
import com.wellevia.global.core.web.innerbridge.BridgeMessage;
import com.wellevia.global.core.web.innerbridge.BridgeUtils;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.js.JsBridgeManager;
import com.wellevia.global.core.web.manager.PathResolver;
import com.wellevia.global.core.web.utils.JsonUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseWebViewBridge {

    /**
     * Set by init; dispatchMessage and evaluateJs throw NullPointerException while it is null.
     */
    WebView webView;
    /**
     * Shared with the subclass and read for allowed domains, listeners, the debug flag and the
     * current URL; onPageFinished writes mUrl into it.
     */
    ActivityConfig config;

    protected OnLoadListener loadListener;

    /**
     * One-shot reply callbacks keyed by id: JAVA_CB_ ids from sendMessage and keys from
     * evaluateJs. Each entry is removed once it fires; an id that never gets a reply stays in the
     * map.
     */
    Map<String, JsCallback> callbacks = new HashMap<>();
    /**
     * Outgoing messages are buffered here until the first accepted onPageFinished flushes them and
     * sets this to null. From then on queueMessage dispatches directly, and later loads skip the
     * flush.
     */
    private List<BridgeMessage> startupMessages = new ArrayList<>();
    /**
     * Handlers for requests coming from JavaScript, keyed by handler name.
     */
    Map<String, BridgeHandler> handlers = new HashMap<>();


    /**
     * Only ever incremented, so together with the thread time each JAVA_CB_ id differs within this
     * bridge instance.
     */
    private long callbackId = 0;
    /**
     * True only after onPageFinished accepted a web URL on an allowed domain; nativeToJs and
     * nativeToJsForResponse drop their messages while it is false.
     */
    private boolean pageLoaded = false;

    /**
     * Name reported with page load events to DfgaManager2.
     */
    protected abstract String getBridgeName();

    /**
     * @param json     js发来的消息
     * @param callback js的回调
     */
    protected abstract void handleJson(String json, JsCallback callback);


    /**
     * Resets pageLoaded so nothing is sent to JavaScript until the next accepted onPageFinished.
     * It also routes every callWmNative request from the page to handleJson, with a callback that
     * queues the reply back. startupMessages and callbacks are not reset here.
     */
    public void init(WebView webView, ActivityConfig config) {

        this.webView = webView;
        this.config = config;
        pageLoaded = false;

        registerHandler("callWmNative", new BridgeHandler() {
            @Override
            public void handle(String json, JsCallback callback) {
                handleJson(json, callback);
            }
        });
    }

    /**
     * Sends jsonString to the page's nativeToJs handler and hands whatever the page replies to
     * config.mOnJsActionListener; the ResultCallBack given there only logs. Before an accepted
     * page load the message is dropped with an error log, not queued.
     */
    public void nativeToJs(String jsonString) {

        LogUtil.logDebug("nativeToJs json: " + jsonString);
        if (pageLoaded) {
            sendMessage("nativeToJs", jsonString, new JsCallback() {

                @Override
                public void onCallBack(String data) {

                    LogUtil.logDebug("nativeToJs onCallBack data: " + data);

                    if (config == null) {
                        return;
                    }

                    if (config.mOnJsActionListener != null) {
                        config.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                            @Override
                            public void onResult(String result) {
                                LogUtil.logDebug("wp_log_consoleBaseWebViewBridge onResult String: " + result);
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> value) {
                                if (value != null && value.size() > 0) {
                                    LogUtil.logDebug("wp_log_consoleBaseWebViewBridge onResult HashMap: " + value);
                                    JsonUtil.mapToJson(value);
                                } else {
                                    LogUtil.logError("wp_log_consoleBaseWebViewBridge onResult HashMap: NULL");
                                }
                            }
                        });
                    }
                }
            });
        } else {
            LogUtil.logError("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * Same sending path as nativeToJs, but the page's reply goes to the caller's listener instead
     * of the config listener; a null listener discards it.
     */
    public void nativeToJsForResponse(String jsonString, final ActivitySDK.OnJsResponseListener listener) {

        LogUtil.logDebug("nativeToJs json: " + jsonString);
        if (pageLoaded) {
            sendMessage("nativeToJs", jsonString, new JsCallback() {

                @Override
                public void onCallBack(String data) {

                    LogUtil.logDebug("nativeToJs onCallBack data: " + data);

                    if (listener != null) {
                        LogUtil.logDebug("nativeToJs onCallBack onJsAction data: " + data);
                        listener.onJsResponse(data);
                    }
                }
            });
        } else {
            LogUtil.logError("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * Reports the start and notifies loadListener. Only when the network is up does it show a
     * toast, for a web URL whose domain is not in config.mWebSecurityDomains. Loading itself is
     * not stopped here.
     */
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        //打点
        DfgaManager2.getInstance().reportStartOpenWebUrl(url, getBridgeName());

        LogUtil.logDebug("wp_log_consoleurl = " + url);

        if (loadListener != null) {
            loadListener.onPageStarted(url);
        }

        Context context = webView.getContext();
        boolean networkAvailable = UrlUtil.isNetworkAvailable(context);
        if (networkAvailable) {
            boolean allowedDomain = UrlUtil.isAllowedDomain(url, config.mWebSecurityDomains);
            if (!allowedDomain && UrlUtil.isWebUrl(url)) {
                Toast.makeText(context, PathResolver.getString(context, "global_lib_wp_act_security_domain_tip"), Toast.LENGTH_SHORT).show();
            } else {
                UrlUtil.isWebUrl(url);
            }
        }
    }


    public void onPageFinished(WebView webView, String url) {
        if (config != null) {
            // Recorded even for URLs rejected below, so ActWebViewBridge handlers that read
            // config.mUrl see the last finished page.
            config.mUrl = url;
        }

        boolean isWebUrlPrefix = UrlUtil.isWebUrl(url);
        // Non-web URLs return with pageLoaded unchanged, so an earlier true value stays.
        if (!isWebUrlPrefix) {
            return;
        }

        // A web page outside the allowed domains turns sending off and gets neither the local
        // script nor the buffered messages.
        if (config != null && !UrlUtil.isAllowedDomain(url, config.mWebSecurityDomains)) {
            pageLoaded = false;
            return;
        }

        pageLoaded = true;
        DfgaManager2.getInstance().reportOpenWebUrlFinished(url, getBridgeName());

        LogUtil.logDebug("wp_log_consoleonPageFinished url = " + url);
        // The local bridge script is injected before the buffered messages are dispatched into the
        // page.
        BridgeUtils.loadLocalJs(webView, "");

        //加载js成功后，初始化
        if (getStartupMessages() != null) {
            for (BridgeMessage m : getStartupMessages()) {
                dispatchMessage(m);
            }
            setStartupMessages(null);
        }

        //加载js成功后，开启debug界面
        if (this.webView != null && config.mDebug) {
            JsBridgeManager.getInstance().onViewReady(this.webView);

            final String data = "{\"type\":\"openJsConsole\",\"data\":{}}";

            this.webView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    nativeToJs(data);
                }
            }, 1000);
        }
    }


    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtil.logError("code = " + error.getErrorCode());
        LogUtil.logError("description = " + error.getDescription());
        LogUtil.logError("url = " + request.getUrl().toString());
        // The __bridge_loaded__ URL is left out of error reports. Other failures are reported with
        // a small JSON text built from the error code and description; for example, code -2 gives
        // {"code":-2, "description":"..."}.
        if (!request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            DfgaManager2.getInstance().reportOpenWebUrlError(request.getUrl().toString(), getBridgeName()
                    , "{\"code\":" + error.getErrorCode() + ", \"description\":\"" + error.getDescription().toString() + "\"}");
        }
    }

    /**
     * Returns true for .ttf requests under wmwebsources/font/, for example a URL containing
     * wmwebsources/font/a.ttf. The empty check runs first, so contains is never called on a null
     * URL.
     */
    public boolean shouldInterceptRequest(WebView view, String url) {

        if (!TextUtils.isEmpty(url)) {
            if (url.contains("wmwebsources/font/") && url.contains(".ttf")) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return handleUrl(view, url);
    }


    public boolean handleUrl(WebView webView, String url) {

        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Blocked bridge calls are still consumed, so the page neither navigates nor reaches
        // native code.
        if (url.startsWith("yy://") && !isBridgeAllowed(webView)) {
            LogUtil.logError("shouldOverrideUrlLoading bridge call ignored for url = " + url);
            return true;
        }

        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleResponse(url);
            return true;
        } else if (url.startsWith("yy://")) {

            LogUtil.logDebug("shouldOverrideUrlLoading webView = " + (this.webView != null ? this.webView.toString() : null));
            LogUtil.logDebug("shouldOverrideUrlLoading url = " + url);

            flushMessageQueue();
            return true;
        }

        return false;
    }

    /**
     * Allows the call when no page URL is known, when the page URL is not a web URL, or when no
     * config is set; otherwise the page must be on an allowed domain.
     */
    private boolean isBridgeAllowed(WebView view) {
        String pageUrl = view != null ? view.getUrl() : null;
        if (TextUtils.isEmpty(pageUrl) || !UrlUtil.isWebUrl(pageUrl) || config == null) {
            return true;
        }
        return UrlUtil.isAllowedDomain(pageUrl, config.mWebSecurityDomains);
    }

    /**
     * Only releases JsBridgeManager; this bridge's handler and callback maps are kept.
     */
    public void release() {
        JsBridgeManager.getInstance().releaseBridge();
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void setOnLoadListener(final OnLoadListener loadListener) {

        this.loadListener = loadListener;
    }

    /**
     * A null handler is ignored, and a second handler under the same name replaces the first.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }


    private void sendMessage(String handlerName, String data, JsCallback callback) {
        BridgeMessage m = new BridgeMessage();
        // Empty data and an empty handler name are left unset on the message rather than set to
        // empty strings.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callback != null) {
            // Ids take the form JAVA_CB_<count>_<thread CPU time in ms>; for example, the third
            // callback at a thread time of 1520 ms gets JAVA_CB_3_1520. The page answers with this
            // id as responseId, which flushMessageQueue looks up.
            callbackId += 1;

            StringBuilder sb = new StringBuilder();
            sb.append(callbackId).append("_").append(SystemClock.currentThreadTimeMillis());

            String callbackStr = String.format("JAVA_CB_%s", sb.toString());


            callbacks.put(callbackStr, callback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    /**
     * Buffers while startupMessages exists, meaning before the first accepted onPageFinished, and
     * otherwise dispatches at once. Replies to page requests made before that point wait here too.
     */
    private void queueMessage(BridgeMessage m) {
        if (this.startupMessages != null) {
            LogUtil.logDebug("BaseWebViewBridge queueMessage() :: startupMessage");
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }


    private void flushMessageQueue() {
        LogUtil.logDebug("flushMessageQueue() :: ");
        // Acts only on the main thread; called from any other thread it does nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // evaluateJs stores this callback in callbacks, since its ValueCallback only logs, so
            // the queue contents reach this code through that map.
            evaluateJs("javascript:WebViewJavascriptBridge._fetchQueue();", new JsCallback() {
                @Override
                public void onCallBack(String json) {
                    List<BridgeMessage> list;
                    try {
                        list = BridgeMessage.parseList(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // A parse failure or an empty list ends the flush without any reply.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage m = list.get(i);
                        String responseId = m.getResponseId();
                        // A message with a responseId is the page's reply to an earlier
                        // sendMessage. Its callback fires once and is removed; an unknown id is
                        // ignored.
                        if (!TextUtils.isEmpty(responseId)) {
                            JsCallback function = callbacks.get(responseId);
                            String responseData = m.getResponseData();
                            if (function != null) {
                                function.onCallBack(responseData);
                                callbacks.remove(responseId);
                            }
                        } else {
                            JsCallback responseFunction;
                            final String callbackId = m.getCallbackId();
                            // A request carrying a callbackId gets a responder that queues a reply
                            // with that id back to the page; without one, the handler's reply is
                            // discarded.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new JsCallback() {
                                    @Override
                                    public void onCallBack(String json) {
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(json);
                                        queueMessage(msg);
                                    }
                                };
                            } else {
                                responseFunction = new JsCallback() {
                                    @Override
                                    public void onCallBack(String json) {
                                        // no logic
                                    }
                                };
                            }
                            BridgeHandler handler;
                            // A request with no handler name, or with an unregistered one, is
                            // dropped without any reply.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = handlers.get(m.getHandlerName());
                            } else {
                                handler = null;
                            }
                            if (handler != null) {
                                handler.handle(m.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }
    }

    private void dispatchMessage(BridgeMessage m) {
        String messageJSON = m.toJson();
        // Escapes the JSON for a single-quoted JavaScript string literal. A backslash before
        // anything other than u, t, r or n is tripled, so the JSON escape \" becomes \\\" and
        // reads back as \" inside the literal. Bare double quotes get a backslash, and single
        // quotes are escaped so they cannot end the literal. For example, {"a":"b"} becomes
        // {\"a\":\"b\"}.
        messageJSON = messageJSON
                .replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);

        LogUtil.logDebug("dispatchMessage() 1:: " + javascriptCommand);

        // The command is evaluated only on the main thread; from any other thread it is just
        // logged and the message is not delivered. On the main thread, a null webView throws.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView != null) {

                webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtil.logDebug("evaluateJavascript() value :: " + value);
                    }
                });
                LogUtil.logDebug("dispatchMessage() :: main thread" + javascriptCommand);
            } else {
                throw new NullPointerException("UniWebView can't be null!!!");
            }
        }

        LogUtil.logDebug("dispatchMessage() :: " + javascriptCommand);
    }

    private void evaluateJs(String js, JsCallback callback) {
        if (webView != null) {
            LogUtil.logDebug("loadUrl() :: jsUrl=" + js);
            // The evaluation result is only logged. The callback is stored under the key
            // BridgeUtils derives from the script, and a null webView throws instead.
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.logDebug("loadUrl() :: value=" + value);
                }
            });

            callbacks.put(BridgeUtils.getCallbackKey(js), callback);
        } else {
            throw new NullPointerException("UniWebView can't be null!!!");
        }
    }


    private List<BridgeMessage> getStartupMessages() {
        return startupMessages;
    }

    private void setStartupMessages(List<BridgeMessage> startupMessages) {
        this.startupMessages = startupMessages;
    }


    private void handleResponse(String url) {
        String callback = BridgeUtils.getCallbackIdFromUrl(url);
        JsCallback cb = callbacks.get(callback);
        String data = BridgeUtils.getDataFromUrl(url);
        if (cb != null) {
            cb.onCallBack(data);
            callbacks.remove(callback);
        }

    }


    /**
     * Page load notifications. onPageStarted is called from the base class, and ActWebViewBridge
     * also hands the listener object to JsBridgeManager for render-complete and render-timeout
     * reports.
     */
    public interface OnLoadListener {
        void onPageStarted(String url);


        void onPageFinished(String message);

        void onPageError(String message);
    }
}
