package com.wellevia.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.stack.ActivityStack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.jsaction.JsActionHub;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.manager.ErrorCodeManager;
import com.wellevia.activity.manager.ResourceHelper;
import com.wellevia.activity.models.AccountInfo2;
import com.wellevia.activity.models.ActIdStatusInfo;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.AjaxCacheInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AjaxRequestInfo;
import com.wellevia.activity.models.AlbumPickerInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CacheInfo;
import com.wellevia.activity.models.ChatPageLeftPicParams;
import com.wellevia.activity.models.CloudFileUploadInfo;
import com.wellevia.activity.models.CreatePlayerParams;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeeplinkInfo;
import com.wellevia.activity.models.DeviceInfo2;
import com.wellevia.activity.models.FileInfo;
import com.wellevia.activity.models.GenericActionInfo;
import com.wellevia.activity.models.GmeRecordingInfo;
import com.wellevia.activity.models.ImageInfo;
import com.wellevia.activity.models.ImageSaveInfo;
import com.wellevia.activity.models.LiveCloseParams;
import com.wellevia.activity.models.LiveSettingsParams;
import com.wellevia.activity.models.LiveSourceParams;
import com.wellevia.activity.models.LogInfo;
import com.wellevia.activity.models.NativeFileEditInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerCommand;
import com.wellevia.activity.models.PlayerSettingsParams;
import com.wellevia.activity.models.RenderCompleteInfo;
import com.wellevia.activity.models.RenderTimeoutInfo;
import com.wellevia.activity.models.ScreenRotateInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.GsonUtils2;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetworkUtils;
import com.wellevia.activity.utils.WebViewReporter;
import com.wellevia.activity.video.live.LiveHelper;
import com.wellevia.activity.video.live.LiveShowWebView;
import com.wellevia.activity.video.live.LiveVideoBridge;
import com.wellevia.jsbridge.JsBridgeUtils;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.jsbridge.JsHandler;
import com.wellevia.jsbridge.JsMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one bridge per WebView; attach must run before page events or JS calls arrive, because
 * most paths read webView and config without a null check.
 */
public class BaseWebViewBridge {
    /**
     * webView
     */
    WebView webView;

    /**
     * webview 配置信息
     */
    ActivityConfig config;

    /**
     * webView 加载的 URL
     */
    String url;
    /**
     * Bound to the main looper so live-show player calls posted from handleJsToNative run on the
     * UI thread, whatever thread the JS message was handled on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 收到 JS 请求后调用原生的 api
     */
    protected JsActionHub nativeApi;
    /**
     * True only when the constructor's webType is exactly "unityweb"; it switches close, custom,
     * safariOpen and the live player actions onto their UniWebView branches.
     */
    private boolean mIsUniWebView = false;
    private String mWebType = "";

    /**
     * Pending native callbacks waiting for a JS reply. Keys are either JAVA_CB_ ids made by
     * sendMessage, matched by responseId in flushMessageQueue, or function names stored by
     * loadUrl, matched in handleReturnMessage; each entry is removed once it is answered.
     */
    Map<String, JsCallback> callbacks = new HashMap<String, JsCallback>();

    /**
     * Non-null until the first app-domain onPageFinished sets it to null; while non-null,
     * queueMessage2 buffers outgoing messages instead of evaluating them, because the bridge
     * script is not yet in the page.
     */
    private List<JsMessage> startupMessages = new ArrayList<>();
    /**
     * JS handler names mapped to native handlers; flushMessageQueue only delivers JS calls whose
     * handlerName is present here, and attach registers callWmNative.
     */
    Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();
    /**
     * Incremented before each id is built, so the first callback sent is numbered 1; reset only
     * when a new bridge is created.
     */
    private long callbackId = 0;

    /**
     * Set false by attach and true only in onPageFinished for app-domain URLs; nativeToJs and
     * nativeToJsWithCallback refuse to send while it is false.
     */
    private boolean pageLoaded = false;


    protected BridgePageListener pageListener;

    /**
     * 构造函数：初始化 nativeApi Mgr 实例
     * @param nativeApi
     */
    public BaseWebViewBridge(JsActionHub nativeApi, String webType) {
        this.nativeApi = nativeApi;
        // TextUtils.equals tolerates a null webType, which gives false here and leaves mWebType
        // null.
        mIsUniWebView = TextUtils.equals("unityweb", webType);
        mWebType = webType;
        Logger.d("BaseWebViewBridge jsManager = " + nativeApi + ", mIsUniWebView = "
            + mIsUniWebView + ", mWebType = " + mWebType);
    }

    private boolean isLiveShowWebView() {
        // Live-show branches in handleJsToNative also require mIsUniWebView, so a LiveShowWebView
        // alone does not reroute calls.
        return webView != null && webView instanceof LiveShowWebView;
    }


    /**
     * Routes every outgoing message: buffered before the page bridge is ready, evaluated at once
     * afterwards. Reply messages created in flushMessageQueue also pass through here.
     */
    private void queueMessage2(JsMessage jsMessage) {
        if (startupMessages != null) {
            Logger.d("BaseWebViewBridge queueMessage() :: startupMessage");
            startupMessages.add(jsMessage);
        } else {
            dispatchMessage2(jsMessage);
        }
    }

    private void dispatchMessage2(JsMessage jsMessage) {
        // The JSON is placed inside a single-quoted JS string literal below, so backslashes and
        // both quote kinds must be escaped for the page to parse the same JSON back.
        String messageJSON = jsMessage.toJson();
        // A backslash followed by any character except u, t, r or n gets two more backslashes in
        // front. Example: the JSON escape \" becomes \\\" so the JS literal yields \" again, which
        // JSON parsing reads as a quote.
        messageJSON = messageJSON.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // Escapes each double quote not already preceded by a backslash; quotes touched by the
        // previous step are skipped by the lookbehind. Example: {"a":1} becomes {\"a\":1}.
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        // Same escaping for single quotes, which would otherwise end the surrounding '%s' literal
        // early.
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand =
            String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);
        Logger.d("dispatchMessage() 1:: " + javascriptCommand);
        // The script is evaluated only on the main thread; called from any other thread, the
        // command is built and logged but not sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView == null) {
                throw new NullPointerException("UniWebView can't be null!!!");
            }
            webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.d("evaluateJavascript() value :: " + value);
                }
            });
            Logger.d("dispatchMessage() :: main thread" + javascriptCommand);
        }
        Logger.d("dispatchMessage() :: " + javascriptCommand);
    }

    private void flushMessageQueue() {
        Logger.d("flushMessageQueue() :: ");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String jsUrl = "javascript:WebViewJavascriptBridge._fetchQueue();";
            loadUrl(jsUrl, new JsCallback() {

                @Override
                public void onCallBack(String data) {
                    // 解析返回的message数据
                    List<JsMessage> list;
                    try {
                        // A parse failure drops the whole batch; no entry from it is processed.
                        list = JsMessage.parseList(data);
                    } catch (Exception e) {
                        Logger.e("flushMessageQueue Exception e =" + e.getMessage());
                        return;
                    }
                    Logger.d("flushMessageQueue() :: list = " + list);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        JsMessage message = list.get(i);

                        // 判断回调数据
                        String responseId = message.getResponseId();
                        // A responseId means JS is answering an earlier sendMessage, so the stored
                        // callback gets the data and is removed even when it was already missing.
                        if (!TextUtils.isEmpty(responseId)) {
                            JsCallback function = callbacks.get(responseId);
                            String responseData = message.getResponseData();
                            if (function != null) {
                                function.onCallBack(responseData);
                            }
                            callbacks.remove(responseId);
                        } else {
                            // 获取JavaScript的回调标识符
                            final String callbackId = message.getCallbackId();
                            JsCallback responseFunction = null;
                            // When JS supplied a callbackId, the native reply is sent back as a
                            // new message whose responseId is that id, so the page can match it to
                            // its own pending callback.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new JsCallback() {
                                    @Override
                                    public void onCallBack(String data) {
                                        JsMessage msg = new JsMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(data);
                                        queueMessage2(msg);
                                    }
                                };
                            } else {
                                // JS calls without a callbackId still get a no-op callback so
                                // handlers can always call onCallBack without a null check.
                                responseFunction = new JsCallback() {
                                    @Override
                                    public void onCallBack(String data) {
                                        // no logic
                                    }
                                };
                            }
                            JsHandler handler;
                            if (!TextUtils.isEmpty(message.getHandlerName())) {
                                handler = handlers.get(message.getHandlerName());
                            } else {
                                handler = null;
                            }

                            // Messages naming an unknown or empty handler are dropped without any
                            // reply to the page.
                            if (handler != null) {
                                handler.handle(message.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 发起 jsUrl 请求，并以解析出的函数名为 key 把 callback 放入 callbacks
     */
    private void loadUrl(String jsUrl, JsCallback callback) {
        // Throws rather than queueing, so flushMessageQueue must only run after attach has
        // supplied a WebView.
        if (webView == null) {
            throw new NullPointerException("UniWebView can't be null!!!");
        }

        Logger.d("loadUrl() :: jsUrl=" + jsUrl);
        webView.evaluateJavascript(jsUrl, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.d("loadUrl() :: value=" + value);
            }
        });
        // The key comes from JsBridgeUtils.parseFunctionName on the script text, and a later call
        // with the same script replaces a still-pending callback under that key.
        callbacks.put(JsBridgeUtils.parseFunctionName(jsUrl), callback);
    }

    /**
     * The WebResourceRequest and WebResourceError accessors used here need API 23, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.e("code = " + error.getErrorCode());
        Logger.e("description = " + error.getDescription());
        Logger.e("url = " + request.getUrl().toString());

        // Failures of the bridge's own __bridge_loaded__ URL are logged but not reported to
        // DfgaManager; every other failing URL is reported with a JSON string built from the error
        // code and description.
        if (!request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            DfgaManager.getInstance().reportError(request.getUrl().toString(), getWebType(),
                "{\"code\":" + error.getErrorCode() + ", \"description\":\""
                    + error.getDescription().toString() + "\"}");
        }
    }

    /**
     * 绑定 webView 和 webview 的配置信息，初始化  loaded 状态，注册 JS 事件处理器 callWmNativeHandler
     */
    public void attach(WebView webView, ActivityConfig activityConfig) {
        // Rebinding resets pageLoaded, so messages sent before the next app-domain onPageFinished
        // are refused by nativeToJs; startupMessages is not reset here.
        this.webView = webView;
        this.config = activityConfig;
        this.url = activityConfig.mUrl;
        pageLoaded = false;

        // Kept in a field and registered under callWmNative, the handler name the page uses for
        // every JS-to-native action.
        callWmNativeHandler = new JsHandler() {

            // 收到 Javascript 的调用后交给 handleMessage 处理
            @Override
            public void handle(String func, JsCallback callback) {
                handleMessage(func, callback);
            }
        };

        registerHandler("callWmNative", callWmNativeHandler);


    }

    /**
     * 判断当前 JS 事件的 funcname 是否为指定的事件名
     */
    private boolean isMatchingAction(BaseInfo baseInfo, String actionName) {
        // Exact, case-sensitive comparison; the argument order means a null funcname simply never
        // matches.
        if (actionName.equals(baseInfo.getFuncname())) {
            return true;
        }
        return false;
    }

    /**
     * 处理 yy://return/ 回调消息并执行对应的回调函数
     */
    private void handleReturnMessage(String url) {
        // Both the function name and the data are parsed out of the same return URL by
        // JsBridgeUtils; an unknown name is ignored and its data discarded.
        String functionName = JsBridgeUtils.getFunctionFromReturnUrl(url);
        JsCallback f = callbacks.get(functionName);
        String data = JsBridgeUtils.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            callbacks.remove(functionName);
        }
    }

    /**
     * Runs for every finished page: config.mUrl and the page listener are updated first, even for
     * pages outside the app domain.
     */
    public void onPageFinished(WebView view, String url) {
        if (config != null) {
            config.mUrl = url;
        }
        if (pageListener != null) {
            pageListener.onPageFinished();
        }

        // Non-app-domain pages stop here, so they never get the bridge script, never flush startup
        // messages and leave pageLoaded false.
        if (!NetworkUtils.isAppDomain(url)) {
            return;
        }
        pageLoaded = true;
        //page 结束
        DfgaManager.getInstance().reportPageFinished(url, getWebType());
        Logger.d("onPageFinished url = " + url);

        // The bridge script must be in the page before the buffered messages are evaluated,
        // because each calls WebViewJavascriptBridge._handleMessageFromNative.
        JsBridgeUtils.loadLocalJs(view, "");
        if (getStartupMessages() != null) {
            for (JsMessage m : getStartupMessages()) {
                dispatchMessage2(m);
            }
            // Setting the buffer to null switches queueMessage2 to immediate dispatch for all
            // later messages.
            setStartupMessages(null);
        }
        //打开console
        if (webView != null && config.mDebug) {
            nativeApi.attachView(webView);
            // The console open request is delayed by 1000 ms, giving the just-injected bridge
            // script time to be ready; pageLoaded is already true, so nativeToJs will send it.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeToJs("{\"type\":\"openJsConsole\",\"data\":{}}");
                }
            }, 1000);
        }

        // Reports the final URL with the WebView's id from WebViewManager and its back/forward
        // history state.
        WebViewReporter.report(config,
            url,
            WebViewManager.getInstance().getWebViewId(view),
            view.canGoBack(),
            view.canGoForward());
    }

    /**
     * 判断是否为内部加载的 ttf 格式字体文件链接
     */
    public boolean isFontUrl(WebView view, String url) {
        return !TextUtils.isEmpty(url) && url.contains("wmwebsources/font/") && url.contains(".ttf");
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reporting and the listener run before the domain check, so they see every page start,
        // including blocked-looking ones.
        DfgaManager.getInstance().reportPageStarted(view.getContext(), url, getWebType());
        Logger.d("onPageStarted url = " + url);
        if (pageListener != null) {
            pageListener.onPageStarted(url);
        }

        // When domain checking is on, a URL outside config.mWebSecurityDomains only produces a
        // toast, and only if it is also an app domain; loading continues either way.
        if (NetworkUtils.isDomainCheckEnabled(view.getContext())) {
            //安全域名判定
            boolean isSecurityDomain = NetworkUtils.isSecurityDomain(url,
                config.mWebSecurityDomains);
            if (!isSecurityDomain) {
                //非安全域名提示,只有App域名加载才进行提示
                if (NetworkUtils.isAppDomain(url)) {
                    //弹窗提示
                    Toast.makeText(view.getContext(),
                        ResourceHelper.getString(view.getContext(), "wp_act_security_domain_tip"),
                        Toast.LENGTH_SHORT).show();
                }
            } else {
                //安全域名列表
                if (NetworkUtils.isAppDomain(url)) {

                }
            }
        }
    }

    public void setPageListener(BridgePageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     *  原生到 JS 的消息，会把这个消息加到 msgQueue ，所以需要 JS 顺序去 netive 轮询 MsgQueue 的消息
     * @param message
     */
    public void nativeToJs(String message) {
        Logger.d("nativeToJs json: " + message);
        if (pageLoaded) {
            sendMessage("nativeToJs", message, new JsCallback() {

                // JS's reply data is handed to the host's OnJsActionListener; whatever that
                // listener returns is only logged here and not sent back to the page.
                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);

                    if (config != null) {
                        ActivitySDK.OnJsActionListener listener = config.mOnJsActionListener;
                        if (listener != null) {
                            //原生调用完毕之后需要回调大厅,参数 data
                            listener.onJsAction(data, new ResultCallBack() {
                                @Override
                                public void onResult(String result) {
                                    Logger.d("BaseWebViewBridge onResult String: " + result);
                                }

                                @Override
                                public void onResultMap(HashMap<String, Object> result) {
                                    if (result != null && result.size() > 0) {
                                        Logger.d("BaseWebViewBridge onResult HashMap: " + result);
                                        JsonUtils.mapToJson(result);
                                    } else {
                                        Logger.e("BaseWebViewBridge onResult HashMap: NULL");
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    public void onDestroy() {
        // Delegates to JsActionHub.close, the same call the non-UniWebView "close" action makes.
        nativeApi.close();
    }

    public void release() {
        nativeApi.release();
    }

    private boolean isTrustedBridgeOrigin(WebView view) {
        String pageUrl = view.getUrl();
        // A null page URL or one outside the app domain is rejected outright.
        if (pageUrl == null || !NetworkUtils.isAppDomain(pageUrl)) {
            return false;
        }
        // With domain checking off, any app-domain page passes; with it on, the page must also be
        // in config.mWebSecurityDomains, and a null config rejects it.
        return !NetworkUtils.isDomainCheckEnabled(view.getContext())
            || (config != null && NetworkUtils.isSecurityDomain(pageUrl, config.mWebSecurityDomains));
    }

    /**
     * Variant taking a WebResourceRequest; its handling matches shouldOverrideUrl branch for
     * branch. A true result means the navigation was consumed and the WebView does not load it.
     */
    public boolean shouldOverrideRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Logger.d("shouldOverrideUrlLoading request = " + url);
        try {
            // Percent-decoding happens before the prefix checks, so an encoded scheme is matched
            // too; if UTF-8 were unsupported the raw URL is kept.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
        }
        if (url.startsWith("yy://return/")) {
            handleReturnMessage(url);
            return true;
        } else if (url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null));
            Logger.d("shouldOverrideUrlLoading url = " + url);
            if (isTrustedBridgeOrigin(view)) {
                flushMessageQueue();
            }
            return true;
        } else if (url.startsWith("line://") ||
            url.startsWith("grab://") ||
            url.startsWith("shopee://") ||
            url.startsWith("gopay://") ||
            url.startsWith("gojek://")) {
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent schemeIntent = new Intent();
                schemeIntent.setAction(Intent.ACTION_VIEW);
                schemeIntent.addCategory(Intent.CATEGORY_DEFAULT);
                schemeIntent.setData(Uri.parse(url));
                view.getContext().startActivity(schemeIntent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
                return false;

            }
        } else {
            // Every other URL is left for the WebView to load normally.
            return false;
        }
    }

    /**
     * 拦截 yy:// 开头的 bridge URL 以及第三方 App 的 scheme
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
        }
        if (url.startsWith("yy://return/")) {
            handleReturnMessage(url);
            return true;
        } else if (url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null) + ", url = " + url);
            if (isTrustedBridgeOrigin(view)) {
                flushMessageQueue();
            }
            return true;
        } else if (url.startsWith("line://") ||
            url.startsWith("grab://") ||
            url.startsWith("shopee://") ||
            url.startsWith("gopay://") ||
            url.startsWith("gojek://")) {
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent schemeIntent = new Intent();
                schemeIntent.setAction(Intent.ACTION_VIEW);
                schemeIntent.addCategory(Intent.CATEGORY_DEFAULT);
                schemeIntent.setData(Uri.parse(url));
                view.getContext().startActivity(schemeIntent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
                return false;

            }
        } else {
            return false;
        }
    }

    protected String getWebType() {
        return mWebType;
    }

    private List<JsMessage> getStartupMessages() {
        return startupMessages;
    }

    private void setStartupMessages(List<JsMessage> startupMessages) {
        this.startupMessages = startupMessages;
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        // A null handler is ignored; registering an existing name replaces the previous handler.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Same send path as nativeToJs, but JS's reply goes straight to the given listener; a null
     * listener makes the reply be discarded, and nothing is sent before pageLoaded.
     */
    public void nativeToJsWithCallback(String json, final ActivitySDK.OnJsResponseListener onJsListener) {
        Logger.d("nativeToJs json: " + json);
        if (pageLoaded) {
            sendMessage("nativeToJs", json, new JsCallback() {

                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);

                    if (onJsListener != null) {
                        Logger.d("nativeToJs onCallBack onJsAction data: " + data);
                        onJsListener.onJsResponse(data);
                    }
                }
            });
        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * Assigned in attach; stays null until then.
     */
    JsHandler callWmNativeHandler;

    /**
     * 处理 callWmNative 收到的 JS 消息
     */
    protected void handleMessage(String func, JsCallback callback) {
        Logger.d("BaseWebViewBridge handle json = " + func);
        try {
            // Any exception from dispatch is logged and swallowed, so the JS caller's callback is
            // not invoked in that case.
            handleJsToNative(func, callback);
        } catch (Exception e) {
            Logger.d("ActWebViewBridge handle exception = " + e.getMessage());
        }
    }

    public boolean handleNativeCall(String json) {
        // Only asks JsActionHub whether it knows the action; nothing is executed.
        return nativeApi.hasAction(json);
    }

    /**
     * 处理 JS 的请求，按 funcname 分发给对应的原生 api
     */
    private void handleJsToNative(String json, JsCallback callback) {
        // BaseInfo parses the raw JSON once; each branch builds its own typed model from it before
        // calling the native side.
        Logger.d("JsToNative --> " + json + ", BaseWebviewBridge this : " + this);
        BaseInfo baseInfo = new BaseInfo(json);
        Logger.d(baseInfo.toString() + '-' + baseInfo.getFuncname());

        String signatureKey = null;
        // For ajax, the request's signature key selects an entry of config.mSignatureInfo; with no
        // config or map, the request proceeds with a null key. Any exception, including a null
        // config at the call, answers the page with error code -2.
        if (isMatchingAction(baseInfo, "ajax")) {
            try {
                AjaxInfo ajaxInfo = new AjaxInfo(baseInfo);
                if (config != null && config.mSignatureInfo != null) {
                    signatureKey = config.mSignatureInfo.get(ajaxInfo.getSignatureKey());
                }
                nativeApi.invokeRequest(signatureKey, ajaxInfo,
                    config.mHeaderInfo, config.mChannelId, config.mMediaId, callback);
            } catch (Exception e) {
                Logger.e(e.getMessage());
                callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-2));
            }
        } else if (isMatchingAction(baseInfo, "close")) {
            // In a UniWebView the host is told first; a live show closes through LiveHelper,
            // otherwise all stacked activities finish and the page is blanked and its history
            // cleared before the view is closed, then the raw JSON is forwarded to the host
            // listener for the reply.
            if (mIsUniWebView) {
                if (config.mOnWebCloseListener != null) {
                    Logger.d("onWebClose");
                    config.mOnWebCloseListener.onWebClose();
                }
                if (isLiveShowWebView()) {
                    LiveHelper.closeLiveShow();
                } else {
                    ActivityStack.getInstance().finishAll();
                    Logger.d("UniWebviewBridge FUN_CLOSE");
                    if (webView != null) {
                        Logger.d("clear webview");
                        // Loading empty HTML replaces the current page content before
                        // closeUniWebView runs.
                        webView.loadDataWithBaseURL(null,
                            "", "text/html",
                            "utf-8",
                            null);
                        webView.clearHistory();
                    }
                    UniWebViewManager.getInstance().closeUniWebView(webView);
                    handleJsAction(json, callback);
                }
            } else {
                nativeApi.close();
            }
        } else if (isMatchingAction(baseInfo, "safariOpen")) {
            nativeApi.openExternalBrowser(webView.getContext(), new GenericActionInfo(baseInfo), callback);
            // UniWebView also forwards the action to the host listener after the browser call, so
            // the same callback can receive both replies.
            if (mIsUniWebView) {
                handleJsAction(json, callback);
            }
        } else if (isMatchingAction(baseInfo, "share")) {
            ShareInfo shareInfo = new ShareInfo(baseInfo);
            nativeApi.shareContent(shareInfo, callback, config.mOnJsActionListener);
        } else if (isMatchingAction(baseInfo, "getUserMes")) {
            nativeApi.sendEvent(baseInfo, callback, config.mOnJsActionListener);
        } else if (isMatchingAction(baseInfo, "uploadImg")) {
            nativeApi.login(webView.getContext(), new AjaxRequestInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "uploadImgPicker")) {
            nativeApi.login(webView.getContext(), new AjaxRequestInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "imgPicker")) {
            nativeApi.pay(webView.getContext(), new AjaxRequestInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "custom")) {
            CustomInfo customInfo = new CustomInfo(baseInfo);
            // Inside a UniWebView, custom types are only reported to DfgaManager or checked for
            // webviewClose; every custom call is then forwarded to the host listener below. An
            // empty type first answers with error code -2.
            if (mIsUniWebView) {
                if (TextUtils.isEmpty(customInfo.getmType())) {
                    callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-2));
                } else if ("report".equals(customInfo.getmType())) {
                    DfgaManager.getInstance().reportEvent(customInfo.getmEvent(), customInfo.getData());
                } else if ("customReport".equals(customInfo.getmType())) {
                    DfgaManager.getInstance().reportCustomEvent(customInfo.getmEvent(), customInfo.getData());
                }
                //check  close

                try {
                    if ("webviewClose".equals(customInfo.getmType())) {
                        Logger.d("UniWebView webviewClose");
                        UniWebViewManager.getInstance().closeUniWebView(webView);
                    }
                } catch (Exception e) {
                    Logger.e("UniWebView webviewClose e = " + e.getMessage());
                }
            } else if (config.mOnSurveyFinishListener != null &&
                "finished-surveys".equals(customInfo.getmType())) {
                Logger.d("Survey data is: " + customInfo.toString());
                JSONObject surveyFinishedData = customInfo.getData();
                if (surveyFinishedData != null) {
                    try {
                        // getString throws JSONException when survey_id or answerId is missing, so
                        // the listener is not called and only the error is logged.
                        config.mOnSurveyFinishListener.onSurveyFinish(
                            surveyFinishedData.getString("survey_id"),
                            surveyFinishedData.getString("answerId")
                        );
                        Logger.d("mOnSurveyFinishListener " + surveyFinishedData.getString("survey_id") + " " +
                            surveyFinishedData.getString("answerId"));
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                    }
                } else {
                    Logger.e("Survey data is null!");
                }
            } else if (TextUtils.equals("openImagePicker", customInfo.getmType())) {
                // The custom data object is re-serialized and parsed by Gson into ImagePickerBean;
                // a null data object makes toString throw, which handleMessage swallows.
                ImagePickerBean bean =
                    (ImagePickerBean) GsonUtils2.fromJson(customInfo.getData().toString(), ImagePickerBean.class);
                nativeApi.pickImages(bean, callback);
            } else if (TextUtils.equals("getLoginData", customInfo.getmType())) {
                nativeApi.getDeviceInfo(callback);
            } else {
                // Any remaining custom type goes to JsActionHub.requestAction together with the
                // host's action listener.
                nativeApi.requestAction(customInfo, callback, config.mOnJsActionListener);
            }

            if (mIsUniWebView) {
                handleJsAction(json, callback);
            }
        } else if (isMatchingAction(baseInfo, "log")) {
            nativeApi.writeLog(new LogInfo(baseInfo));

        } else if (isMatchingAction(baseInfo, "showConsole")) {
            nativeApi.attachView(webView);
        } else if (isMatchingAction(baseInfo, "database")) {
            nativeApi.queryDatabase(new CacheInfo(baseInfo), callback, webView);
        } else if (isMatchingAction(baseInfo, "clearCookie")) {
            nativeApi.dispatchView(callback, webView, config.mUrl);
        } else if (isMatchingAction(baseInfo, "getDeviceInfo")) {
            nativeApi.dispatchViewParams(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
        } else if (isMatchingAction(baseInfo, "notifyNextShow")) {
            nativeApi.launchIntentAction(webView.getContext(), new ActivityInfo2(baseInfo));
        } else if (isMatchingAction(baseInfo, "requestPermission")) {
            nativeApi.sendAction(new PermissionInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "queryPermission")) {
            nativeApi.handleModelY(new PermissionInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "renderPageComplete")) {
            nativeApi.handleModelW(new RenderCompleteInfo(baseInfo), pageListener);
        } else if (isMatchingAction(baseInfo, "renderPageTimeout")) {
            nativeApi.handleModelX(new RenderTimeoutInfo(baseInfo), pageListener);
        } else if (isMatchingAction(baseInfo, "canPlayVideo")) {
            nativeApi.dispatchDefault(callback);
        } else if (isMatchingAction(baseInfo, "canPlayVod")) {
            nativeApi.cancelAll(callback);
        } else if (isMatchingAction(baseInfo, "setPlayerBackground")) {
            // Live-show player actions in a UniWebView go to LiveVideoBridge on the main thread;
            // every other WebView takes the JsActionHub path synchronously.
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.setLiveSource(new LiveSourceParams(baseInfo), callback);
                        }
                    });
            } else {
                nativeApi.loadConfig(callback);
            }
        } else if (isMatchingAction(baseInfo, "createVideoPlayer")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.createVideoPlayer(webView.getContext(), new CreatePlayerParams(baseInfo),
                                callback);
                        }
                    });
            } else {
                nativeApi.handleModelC(new CreatePlayerParams(baseInfo), callback);
            }
        } else if (isMatchingAction(baseInfo, "controlVideoPlayer")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.setPlayerVolume(new PlayerCommand(baseInfo), callback);
                        }
                    });
            } else {
                nativeApi.handleModelD(new PlayerCommand(baseInfo), callback);
            }
        } else if (isMatchingAction(baseInfo, "screenRotate")) {
            nativeApi.handleModelG(new ScreenRotateInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "openNativeWebview")) {
            nativeApi.closePage(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "savePhoto")) {
            nativeApi.saveImage(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "screenShots")) {
            nativeApi.handleModelF(new FileInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "getWebViewState")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.getLiveShowState(callback);
                        }
                    });
            } else {
                nativeApi.requestPermission(callback);
            }
        } else if (isMatchingAction(baseInfo, "closeVideoPlayer")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.closeLive(new LiveCloseParams(baseInfo), callback);
                        }
                    });
            } else {
                nativeApi.getContacts(callback);
            }
        } else if (isMatchingAction(baseInfo, "updateWebViewProperty")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.updateLiveSettings(new LiveSettingsParams(baseInfo), callback);
                        }
                    });
            } else {
                nativeApi.handleModelV(new LiveSettingsParams(baseInfo), callback);
            }
        } else if (isMatchingAction(baseInfo, "closeVodPlayer")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.closeVodPlayer(callback);
                        }
                    });
            } else {
                nativeApi.checkStatus(baseInfo, callback);
            }
        } else if (isMatchingAction(baseInfo, "controlVodPlayer")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge.stopVideoPlayer(new PlayerCommand(baseInfo), callback);
                        }
                    });
            } else {
                nativeApi.applyModel(new PlayerCommand(baseInfo), callback);
            }

        } else if (isMatchingAction(baseInfo, "createVodPlayer")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            LiveVideoBridge
                                .createVideoPlayerFromConfig(webView.getContext(), new ImageInfo(baseInfo),
                                    callback);
                        }
                    });
            } else {
                nativeApi.handleModelE(new ImageInfo(baseInfo), callback);
            }
        } else if (isMatchingAction(baseInfo, "showAlbumPicker")) {
            nativeApi.handleModelDd(new AlbumPickerInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "sharePageComplete")) {
            nativeApi.openUrl(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "editNativeFile")) {
            nativeApi.handleModelK(new NativeFileEditInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "uploadNativeFile2Cloud")) {
            nativeApi.handleModelB(new CloudFileUploadInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "actSDKShare")) {
            nativeApi.handleModelBb(new ImageSaveInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "openImageBrowser")) {
            nativeApi.handleModelN(new DeviceInfo2(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "downloadKeyboardEmojiData")) {
            nativeApi.handleModelQ(new AccountInfo2(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "keyboardInputText")) {
            nativeApi.reportStatus(callback);
        } else if (isMatchingAction(baseInfo, "cancelClosingNotice")) {
            nativeApi.start();
        } else if (isMatchingAction(baseInfo, "vipCustomerServiceDownloadFile")) {
            nativeApi.getUserInfo(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "vipCustomerServiceGetLocalMsg")) {
            nativeApi.openPage(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "resendVipCustomerServiceMsg")) {
            nativeApi.playVideo(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "vipCustomerServiceGetKeFuInfo")) {
            nativeApi.openCamera(callback);
        } else if (isMatchingAction(baseInfo, "vipCustomerServiceEvaluate")) {
            nativeApi.shareInfo(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "vipCustomerServicePlayAudioFile")) {
            nativeApi.handleModelHh(new AudioPlayInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "vipCustomerServiceStopPlayAudioFile")) {
            nativeApi.pickImage(callback);
        } else if (isMatchingAction(baseInfo, "renderKefuPageComplete")) {
            nativeApi.handleModelI(new CustomerServicePage(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "getKeyboardInputHeight")) {
            nativeApi.getLocation(callback);
        } else if (isMatchingAction(baseInfo, "changeDatabaseActIdStatus")) {
            nativeApi.handleModelA(new ActIdStatusInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "openDeeplink")) {
            nativeApi.handleModelJ(new DeeplinkInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "setChatPageLeftPicWidth")) {
            nativeApi.handleModelGg(new ChatPageLeftPicParams(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "ajaxJsonCache")) {
            nativeApi.handleModelCc(new AjaxCacheInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "getChatPageLeftPicWidth")) {
            nativeApi.scanCode(callback);
        } else if (isMatchingAction(baseInfo, "querySupportReportDebugSDKLogFiles")) {
            nativeApi.fetchData(callback);
        } else if (isMatchingAction(baseInfo, "reportDebugSDKLogFiles")) {
            nativeApi.downloadFile(baseInfo, callback);
        } else if (isMatchingAction(baseInfo, "removeCloseNumView")) {
            nativeApi.syncData(callback);
        } else if (isMatchingAction(baseInfo, "webViewInfo")) {
            if (mIsUniWebView && isLiveShowWebView()) {
                mainHandler.post(
                    new Runnable() {
                        // 在主线程执行
                        @Override
                        public void run() {
                            // Density falls back to the params' own default if reading display
                            // metrics fails; the player settings are applied either way.
                            PlayerSettingsParams params = new PlayerSettingsParams(baseInfo);
                            try {
                                params.density = webView.getContext().getResources().getDisplayMetrics().density;
                            } catch (Exception e) {
                            }
                            LiveVideoBridge.applyPlayerSettings(params, callback);
                        }
                    });
            } else {
                nativeApi.handleModelH(new PlayerSettingsParams(baseInfo), callback);
            }
        } else if (isMatchingAction(baseInfo, "startGMEAudioRecording")) {
            nativeApi.handleModelL(new GmeRecordingInfo(baseInfo), callback);
        } else if (isMatchingAction(baseInfo, "stopGMEAudioRecording")) {
            nativeApi.showDialog(new GmeRecordingInfo(baseInfo), callback);
        } else {
            // Unknown funcnames answer the page with the error JSON for code -1, so the JS caller
            // is never left waiting.
            callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-1));
        }
    }

    /**
     * js action 处理回调事件
     *
     */
    private void handleJsAction(String js, final JsCallback callback) {
        final ActivitySDK.OnJsActionListener listener = config.mOnJsActionListener;
        if (listener != null) {
            listener.onJsAction(js, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("UniWebviewBridge onResult String: " + result);
                    // Valid JSON that is not an object, such as an array, is wrapped by
                    // JsonUtils.wrapJson before being returned; invalid text yields error code -2
                    // instead.
                    if (JsonUtils.isValidJson(result)) {
                        if (!JsonUtils.isJsonObject(result)) {
                            result = JsonUtils.wrapJson(result);
                        }
                        callback.onCallBack(result);
                    } else {
                        Logger.e("UniWebviewBridge onJsAction() result is not valid json String.");
                        callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {
                    // A non-empty map is serialized to JSON; a null or empty map answers with
                    // "{}".
                    if (result != null && result.size() > 0) {
                        Logger.d("UniWebviewBridge onResult HashMap: " + result);
                        String resultJson = JsonUtils.mapToJson(result);
                        callback.onCallBack(resultJson);
                    } else {
                        Logger.e("UniWebviewBridge onResult HashMap: NULL");
                        callback.onCallBack("{}");
                    }
                }
            });
        } else {
            // Without a host listener, the page gets error code -4.
            callback.onCallBack(ErrorCodeManager.getInstance().getErrorJson(-4));
        }
    }

    /**
     * Page lifecycle hooks for the host; this class calls onPageStarted and onPageFinished itself
     * and passes the listener to JsActionHub for the render complete and timeout actions.
     */
    public interface BridgePageListener {

        public void onPageStarted(String url);

        public void onUrlOverride(String url);

        public void onPageError(String message);

        /**
         * 结束页面渲染
         */
        public void onPageFinished();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to JsActionHub, which owns any pickers or permission flows
        // started by JS actions.
        nativeApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 每次 send 的时候，会把 callback 注册到 callbacks ，然后把 message 加到 msgQueue ，
     * 加完后就结束调用了。
     */
    private void sendMessage(String func, String data, JsCallback callback) {
        JsMessage msg = new JsMessage();
        // Empty data leaves the message's data unset rather than storing an empty string.
        if (!TextUtils.isEmpty(data)) {
            msg.setData(data);
        }
        if (callback != null) {
            // callback 的注册
            callbackId += 1;
            // Id combines the counter with the thread's CPU time in ms. Example: the third
            // callback sent when currentThreadTimeMillis is 4521 gets JAVA_CB_3_4521; JS echoes it
            // back as responseId.
            String callbackStr =
                String.format("JAVA_CB_%s", callbackId + "_" + SystemClock.currentThreadTimeMillis());
            callbacks.put(callbackStr, callback);
            msg.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(func)) {
            msg.setHandlerName(func);
        }
        // Whether the message is buffered or evaluated now depends on startupMessages, not on
        // pageLoaded.
        queueMessage2(msg);
    }
}
