/*
 * Serves requests that a web page sends through the JavaScript bridge: it checks each request's
 * fields, then either answers the page itself (cache lookups, header data, HTTP calls) or hands
 * the request's original JSON to the host's OnJsActionListener through invokeJsAction. Every reply
 * to the page goes through sendResult into the JsCallback passed with the request. Host replies
 * come back through a ResultCallBack and are turned into JSON before they are sent on. The class
 * is abstract, so a concrete subclass must supply the JsHandler methods that are not implemented
 * here, such as close, release, requestNetwork, requestCache and onActivityResult.
 */
package com.wellevia.global.core.web.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.UrlUtil;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.dfga.DfgaManager2;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.manager.BridgeManager;
import com.wellevia.global.core.web.manager.ErrorFactory;
import com.wellevia.global.core.web.models.AjaxInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.ClientDataBuilder;
import com.wellevia.global.core.web.models.ClientRequest;
import com.wellevia.global.core.web.models.CustomInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.models.OpenUrlInfo;
import com.wellevia.global.core.web.models.RenderCompleteInfo;
import com.wellevia.global.core.web.models.RenderTimeoutInfo;
import com.wellevia.global.core.web.models.ShareInfo;
import com.wellevia.global.core.web.jsbridge.BaseWebViewBridge;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.global.core.web.utils.JsonUtil;
import com.wellevia.global.core.web.utils.SignUtil;
import com.wellevia.global.core.web.utils.WebUtil;
import com.wellevia.global.core.web.utils.rsa.RsaUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only classes in this package can extend it; the instance JsBridgeManager
 * creates is the one that receives these calls.
 */
abstract class BaseJsImpl implements JsHandler {
    BaseJsImpl() {
    }

    /**
     * Left empty here; a subclass can override it.
     */
    @Override
    public void handleInfo(BaseInfo info) {
    }

    @Override
    public void openExternal(Context context, BaseInfo jsInfo, JsCallback callback) {
        // The caller must pass an OpenUrlInfo here, or the cast throws ClassCastException.
        OpenUrlInfo openUrlInfo = (OpenUrlInfo) jsInfo;
        String url = openUrlInfo.getUrl();
        // 参数检验
        if (!UrlUtil.isWebUrl(url)) {
            // A URL that UrlUtil does not accept gets the error built from code -2, and nothing is
            // opened.
            callback.onCallBack(ErrorFactory.getInstance().createError(-2));
            return;
        }
        // 外部浏览器打开链接
        if ("openOuter".equals(openUrlInfo.getOpenType())) {
            // Only the "openOuter" type does anything; for any other type the method returns
            // without calling back.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            LogUtil.logDebug("BaseJsImpl safariOpen url=" + url);
            try {
                // Any failure, such as no app on the device handling the view intent, is only
                // logged, and the page gets no callback on failure or on success.
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.logError("BaseJsImpl safariOpen" + e.getMessage());
            }
        }
    }

    @Override
    public void clearCookie(BaseInfo info, JsCallback callback, View view, String currentUrl) {
        // These traces are logged at error level; of the view, only whether it is null is
        // recorded.
        LogUtil.logError("wp_log_consoleclearCookie = " + info.getOriginalJson()
                + ", webView " + (view == null ? "= null" : "!= null"));
        LogUtil.logError("wp_log_consoleurl = " + currentUrl);
        // The cookies are cleared using currentUrl alone, and no reply is sent to the page.
        WebUtil.clearCookie(currentUrl);
    }

    @Override
    public void handleCustom(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // The caller must pass a CustomInfo, or the cast throws ClassCastException.
        CustomInfo cusInfo = (CustomInfo) info;
        String type = cusInfo.getmType();
        if (TextUtils.isEmpty(type)) {
            // A null or empty type returns error -2, and the listener is not called.
            callback.onCallBack(ErrorFactory.getInstance().createError(-2));
            return;
        }
        // A "report" request is also sent to DfgaManager2 with its event and data; every request
        // with a non-empty type, "report" included, then goes on to the host listener.
        if ("report".equals(type)) {
            DfgaManager2.getInstance().reportCustomizeWebUrl(cusInfo.getmEvent(), cusInfo.getData());
        }
        invokeJsAction(info, callback, listener);
    }

    @Override
    public void getCacheValue(DatabaseInfo jsInfo, JsCallback callback, View webView) {
        LogUtil.logError("wp_log_consolecache = "
                + (jsInfo != null ? jsInfo.getOriginalJson() : jsInfo)
                + ", webView " + (webView == null ? "= null" : "!= null"));
        // The cache operation runs for every request; a null webView passes a null context to
        // WebUtil.handleCache.
        String value = WebUtil.handleCache(jsInfo, webView != null ? webView.getContext() : null);
        // Only "select" sends a reply; the other operations finish with no callback.
        if ("select".equals(jsInfo.getOperation())) {
            JSONObject jsonResult = new JSONObject();
            try {
                // For a key with nothing stored, the reply is {"code":0,"message":<fixed
                // text>,"result":{"value":""}}.
                jsonResult.put("code", 0);
                jsonResult.put("message", "\u6210\u529f");
                JSONObject resultObj = new JSONObject();
                // A null or empty value becomes "", so result.value is always a string.
                resultObj.put("value", TextUtils.isEmpty(value) ? "" : value);
                jsonResult.putOpt("result", resultObj);
            } catch (JSONException e) {
                // If building fails, the object built so far is still sent below.
                e.printStackTrace();
            }
            LogUtil.logDebug("wp_log_consolecache result=" + jsonResult.toString());
            sendResult(callback, jsonResult.toString());
        }
    }

    @Override
    public void replyText(RenderCompleteInfo renderInfo, BaseWebViewBridge.OnLoadListener listener) {
        if (listener != null) {
            // A null renderInfo is reported as an empty message.
            listener.onPageFinished(renderInfo == null ? "" : renderInfo.message);
        }
    }

    @Override
    public void replyValue(RenderTimeoutInfo timeoutInfo, BaseWebViewBridge.OnLoadListener listener) {
        if (listener != null) {
            // A null timeoutInfo is reported to onPageError as an empty message.
            listener.onPageError(timeoutInfo == null ? "" : timeoutInfo.message);
        }
    }

    /**
     * Passes the page's original JSON to the host listener, which answers later through the
     * ResultCallBack, as a string or as a map; each of those callbacks sends exactly one reply to
     * the page.
     */
    private void invokeJsAction(BaseInfo info, final JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        LogUtil.logWarning("mOnJsActionListener " + (listener == null ? "= null" : "!= null"));
        if (listener != null) {
            listener.onJsAction(info.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    LogUtil.logDebug("wp_log_consoleBaseJsImpl onJsAction() onResult String: " + result);
                    // Text that is JSON but not an object, such as "[1,2]", is wrapped by
                    // JsonUtil.wrapJson before it is sent; text that is not JSON, such as "ok", is
                    // replaced by error -2.
                    if (JsonUtil.isJson(result)) {
                        if (!JsonUtil.isJsonObject(result)) {
                            result = JsonUtil.wrapJson(result);
                        }
                        sendResult(callback, result);
                    } else {
                        LogUtil.logError("wp_log_consoleBaseJsImpl onJsAction() result is not valid json String.");
                        sendResult(callback, ErrorFactory.getInstance().createError(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {
                    // A null or empty map is answered with "{}" rather than an error.
                    if (result != null && result.size() > 0) {
                        LogUtil.logDebug("wp_log_consoleBaseJsImpl onJsAction onResult HashMap: " + result);
                        String json = JsonUtil.mapToJson(result);
                        sendResult(callback, json);
                    } else {
                        LogUtil.logError("wp_log_consoleBaseJsImpl onResult HashMap: NULL");
                        sendResult(callback, "{}");
                    }
                }
            });
        } else {
            try {
                // With no listener the page gets error -4; if sending throws, the exception is
                // logged here instead of reaching the caller.
                sendResult(callback, ErrorFactory.getInstance().createError(-4));
            } catch (NullPointerException e) {
                LogUtil.logError(e.getMessage());
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            }
        }
    }

    @Override
    public void share(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // The caller must pass a ShareInfo, or the cast throws ClassCastException.
        ShareInfo shareInfo = (ShareInfo) info;
        // A share is rejected only when all three are missing; for example, a request with no URL
        // and no image but with some content text still goes to the host.
        if (!UrlUtil.isWebUrl(shareInfo.getUrl()) && TextUtils.isEmpty(shareInfo.getImg()) && TextUtils.isEmpty(shareInfo.getContent())) {
            callback.onCallBack(ErrorFactory.getInstance().createError(-2));
        } else {
            invokeJsAction(shareInfo, callback, listener);
        }
    }

    @Override
    public void dispatchAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // No checks are made; every request goes to the host listener as it is.
        invokeJsAction(info, callback, listener);
    }

    @Override
    public void onViewReady(View webView) {
    }

    @Override
    public void getHeaderInfo(JsCallback callback, View webView, String pageUrl, String channelId, String mediaId) {
        // Builds {"code":0,"message":...,"result":{...}}, putting client data and game user info
        // together in one flat result object; game keys are added second, so a key found in both
        // keeps the game value.
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 0);
            jsonResult.put("message", "\u6210\u529f");
            JSONObject resultObj = new JSONObject();
            /** 构造客户端数据 */
            JSONObject clientDataObj = ClientDataBuilder.getInstance().build(webView.getContext().getApplicationContext(), channelId, mediaId);
            if (clientDataObj != null && clientDataObj.length() > 0) {
                for (Iterator<String> it = clientDataObj.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Client values are copied with getString, so a number such as 3 becomes the
                    // string "3".
                    resultObj.put(key, clientDataObj.getString(key));
                }
            }
            /** 构造gameUserInfo数据 */
            JSONObject gameDataObj = GameUserInfoHolder.getInstance().getGameUserInfo(webView.getContext());
            if (gameDataObj != null && gameDataObj.length() > 0) {
                for (Iterator<String> it = gameDataObj.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Nested JSON objects in game data stay objects; every other value is turned
                    // into a string.
                    if (gameDataObj.get(key) instanceof JSONObject) {
                        resultObj.putOpt(key, gameDataObj.get(key));
                    } else {
                        resultObj.put(key, gameDataObj.getString(key));
                    }
                }
            }
            jsonResult.putOpt("result", resultObj);
        } catch (JSONException e) {
            // On a JSONException the remaining fields are skipped, but the part built so far is
            // still sent.
            e.printStackTrace();
        }
        LogUtil.logDebug("wp_log_consolegetHeaderInfo =" + jsonResult.toString());
        sendResult(callback, jsonResult.toString());
    }

    @Override
    public void forwardToManager(Context context, ClientRequest data) {
        // Passed straight to BridgeManager with no checks here.
        BridgeManager.getInstance().handle(context, data);
    }

    @Override
    public void sendHttpRequest(Context context, String signKey, final BaseInfo info,
                                Map<String, String> headers, String channelId, String mediaId, JsCallback callback) {
        // The caller must pass an AjaxInfo, or the cast throws ClassCastException.
        AjaxInfo ajaxInfo = (AjaxInfo) info;
        // 1、参数校验
        if (!UrlUtil.isWebUrl(ajaxInfo.getUrl())) {
            // Both checks run before anything is built: a bad URL gets -2 and no network gets -3.
            sendResult(callback, ErrorFactory.getInstance().createError(-2));
            return;
        }
        // 2、网络连接校验
        if (!UrlUtil.isNetworkAvailable(context)) {
            sendResult(callback, ErrorFactory.getInstance().createError(-3));
            return;
        }
        // 3、参数拼接处理
        FairyHttpEngine.HttpMethod method = "get".equalsIgnoreCase(ajaxInfo.getMethod()) ? FairyHttpEngine.HttpMethod.GET : FairyHttpEngine.HttpMethod.POST;
        String url = ajaxInfo.getUrl();

        // The page's JSON data becomes the parameter map; the fixed fields added below are added
        // after this step, so they never go through RsaUtil.encrypt.
        HashMap<String, String> params = JsonUtil.jsonToMap(ajaxInfo.getData());
        if (!TextUtils.isEmpty(ajaxInfo.getEncryptKey())) {
            if (params != null && params.size() > 0) {
                RsaUtil.encrypt(params, ajaxInfo.getEncryptKey());
            }
        }
        LogUtil.logDebug(ajaxInfo.getData());

        if (params == null) {
            // A null map is replaced by an empty one so that the fixed fields are still sent.
            params = new HashMap<>();
        }

        // These fixed fields overwrite any keys of the same name that the page sent.
        params.put("ostype", "android");
        params.put("sdkVersion", "3.1.0");
        String sign = "";
        if (!TextUtils.isEmpty(signKey)) {
            // The timestamp t is put in before signing, so it is part of the signed set; sign
            // itself is never in the map and is not signed.
            params.put("t", String.valueOf(System.currentTimeMillis()));
            sign = SignUtil.sign(params, signKey);
        }

        // 4、get方式时，参数拼接在Url后
        if ("get".equalsIgnoreCase(ajaxInfo.getMethod())) {
            StringBuilder sb = new StringBuilder(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every pair ends with "&", and sign, when there is one, is added last with
                // nothing after it.
                sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            // 签名不为空时拼接在最后
            if (!TextUtils.isEmpty(sign)) {
                sb.append("sign").append("=").append(sign);
            }
            url = url + sb.toString();
            LogUtil.logError(url);
        }

        // For GET the parameters are already in the URL, so the POST block below is skipped.
        FairyHttpEngine fairyHttpEngine = new FairyHttpEngine(url, method);
        // 5、post方式时，将参数添上
        if (method == FairyHttpEngine.HttpMethod.POST) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For POST the same parameters, and then sign, go in as request parameters rather
                // than in the URL.
                fairyHttpEngine.addParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                fairyHttpEngine.addParam("sign", sign);
            }
        }

        // 6、获取需要在Header中添加的数据
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Headers from the caller are copied as they are.
                fairyHttpEngine.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // 7、需要时在Header中添加客户端数据
        if ("1".equals(ajaxInfo.getAddParams())) {
            // This header is added only when addParams is exactly "1"; the client data JSON is
            // sent as one string, and context must be non-null.
            String consoleHeader = ClientDataBuilder.getInstance().build(context.getApplicationContext(), channelId, mediaId).toString();
            LogUtil.logDebug("wp_log_consoleHeader=" + consoleHeader);
            fairyHttpEngine.addHeader("X-Client-Data", consoleHeader);
        }

        // 8、发请求
        fairyHttpEngine.send(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response body goes to the page unchanged, with no code wrapper.
                sendResult(callback, result);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError("wp_log_console" + e.getMessage());
                e.printStackTrace();
                // Any request failure returns -3, the same code used when there is no network.
                sendResult(callback, ErrorFactory.getInstance().createError(-3));
            }
        });
    }

    // 发送结果
    private void sendResult(JsCallback callback, String result) {
        // Every reply goes through here; callback must be non-null, or this throws
        // NullPointerException.
        callback.onCallBack(result);
    }
}
