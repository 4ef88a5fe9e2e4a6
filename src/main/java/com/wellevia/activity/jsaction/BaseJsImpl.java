/*
 * Implements the shared part of the JavaScript bridge: each method takes a request object parsed
 * from the web page and answers through a JsCallback, a BridgePageListener, or not at all.
 * Requests that need native work are either done here or passed to the host app's
 * OnJsActionListener through dispatchJsAction. The work done here covers HTTP calls via
 * HttpRequest, cache lookups, header assembly, cookie clearing and opening a browser.
 * dispatchJsAction also normalizes whatever the host returns into JSON. Error replies come from
 * ErrorCodeManager by numeric code, and success replies use the shape
 * {"code":0,"message":...,"result":{...}}.
 */
package com.wellevia.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.core.ActivityLauncher;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.display.ActivityStack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.core.SessionHolder;
import com.wellevia.activity.manager.AppConfigManager;
import com.wellevia.activity.manager.ErrorCodeManager;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CacheInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.GenericActionInfo;
import com.wellevia.activity.models.HeaderInfoProvider;
import com.wellevia.activity.models.LogInfo;
import com.wellevia.activity.models.RenderCompleteInfo;
import com.wellevia.activity.models.RenderTimeoutInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.net.ResponseCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.BluetoothUtils;
import com.wellevia.activity.utils.CookieUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetworkUtils;
import com.wellevia.activity.utils.SignUtils;
import com.wellevia.activity.utils.crypto.ParamEncryptor;
import com.wellevia.jsbridge.JsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Left abstract: it defines no handleAjaxAction, handleOuterAction, close or isAllowedUrl, and no
 * JsApi handler except handleEmpty and handleEmptyL, so a concrete subclass supplies those.
 */
abstract class BaseJsImpl implements JsApi {

    @Override
    public void startActivityAction(Context context, final ActivityInfo2 activityInfo) {
        // Hands the request straight to the ActivityLauncher singleton; nothing is sent back to
        // the page.
        ActivityLauncher.getInstance().start(context, activityInfo);
    }

    @Override
    public void openOuterUrl(final Context context, final GenericActionInfo ajaxRequest, final JsCallback callback) {
        // The URL is validated first; an invalid one gets the error result for code -2 and nothing
        // is opened.
        String url = ajaxRequest.getUrl();
        if (!NetworkUtils.isValidUrl(url)) {
            sendResult(callback, ErrorCodeManager.getInstance().getErrorResult(-2));
            return;
        }
        // Only the openOuter type starts an ACTION_VIEW intent, letting the system pick an app for
        // the URL; a failure to start it, such as no app able to handle it, is logged and not
        // reported to the page.
        if ("openOuter".equals(ajaxRequest.getOpenType())) {
            final String url1 = url;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Logger.d("BaseJsImpl safariOpen url=" + url1);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e("BaseJsImpl safariOpen" + e.getMessage());
            }
        }
    }

    @Override
    public void ajax(Context context, String appSecret, BaseInfo baseInfo, Map<String, String> map, String appName, String appVersion, final JsCallback callback) {
        // The cast assumes the caller passes an AjaxInfo. Checks run in order, URL validity (code
        // -2) then connectivity (code -3), so an invalid URL is reported as such even when
        // offline.
        final AjaxInfo ajaxRequest = (AjaxInfo) baseInfo;
        if (!NetworkUtils.isValidUrl(ajaxRequest.getUrl())) {
            sendResult(callback, ErrorCodeManager.getInstance().getErrorResult(-2));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            sendResult(callback, ErrorCodeManager.getInstance().getErrorResult(-3));
            return;
        }
        // Only "get" in any letter case selects GET; anything else, including null or "put",
        // becomes POST.
        HttpRequest.HttpMethod httpMethod = "get".equalsIgnoreCase(ajaxRequest.getMethod()) ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST;
        String url = ajaxRequest.getUrl();
        // toStringMap may yield null; encryption is skipped then, and also when the key is empty
        // or the map has no entries.
        HashMap<String, String> paramsMap = JsonUtils.toStringMap(ajaxRequest.getData());
        if (!TextUtils.isEmpty(ajaxRequest.getEncryptKey()) && paramsMap != null && paramsMap.size() > 0) {
            // Encryption runs before ostype, sdkVersion and t are added, so those three keys are
            // never passed to the encryptor.
            ParamEncryptor.encryptParams(paramsMap, ajaxRequest.getEncryptKey());
        }
        Logger.i(ajaxRequest.getData());
        // A null map is replaced so the fixed keys below can always be added.
        if (null == paramsMap) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("ostype", ConfigAPI.getInstance().getOSType());
        // The SDK version is a fixed literal sent with every request.
        paramsMap.put("sdkVersion", "1.33.9");
        String sign = "";
        // With a non-empty secret, a millisecond timestamp is added under t before signing, so the
        // signature covers it; sign itself is not put in the map and is attached separately below.
        // With no secret, neither t nor sign is sent.
        if (!TextUtils.isEmpty(appSecret)) {
            paramsMap.put("t", String.valueOf(System.currentTimeMillis()));
            sign = SignUtils.sign(paramsMap, appSecret);
        }
        // For GET, every entry with a non-null key and value is URL-encoded as UTF-8 and joined
        // with &, in HashMap order. Example with data {"a":"1"} and a secret:
        // ?a=1&ostype=...&sdkVersion=1.33.9&t=...&sign=..., with the first four pairs in any
        // order; without a secret the query ends in a trailing &.
        if ("get".equalsIgnoreCase(ajaxRequest.getMethod())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                try {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        stringBuilder.append("=");
                        stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        stringBuilder.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.e("ajax UnsupportedEncodingException e =" + e.getMessage());
                }
            }
            if (!TextUtils.isEmpty(sign)) {
                stringBuilder.append("sign=");
                stringBuilder.append(sign);
            }
            // The query string is concatenated directly onto the URL taken from the request.
            url += stringBuilder.toString();
            Logger.d(url);
        }
        HttpRequest request = new HttpRequest(url, httpMethod);
        // For POST the same parameters, plus sign when present, are attached through addParam
        // instead of the URL, so GET and POST carry the same fields.
        if (httpMethod == HttpRequest.HttpMethod.POST) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                request.addParam("sign", sign);
            }
        }
        // Caller-supplied headers are copied as given; a null or empty map adds none.
        if (null != map && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only withHeader equal to "1" adds the HeaderInfoProvider data, serialized as one JSON
        // string in the X-Client-Data header.
        if ("1".equals(ajaxRequest.getWithHeader())) {
            final JSONObject headerInfo = HeaderInfoProvider.getInstance().getHeaderInfo(context.getApplicationContext(), appName, appVersion);
            Logger.d("Header=" + headerInfo.toString());
            request.addHeader("X-Client-Data", headerInfo.toString());
        }
        // The reply is asynchronous: a successful response body is forwarded unchanged, and any
        // failure is reported with the same code -3 used for no connectivity.
        request.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                sendResult(callback, s);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.e(throwable.getMessage());
                sendResult(callback, ErrorCodeManager.getInstance().getErrorResult(-3));
            }
        });
    }

    @Override
    public void showWebView(View webView) {
        // The view is shown only when the ActivityStack is not already showing and a view exists,
        // so a second call while showing does nothing.
        boolean isShowing = ActivityStack.getInstance().isShowing();
        Logger.i("isShowing = " + isShowing + ", webView " + (webView == null ? "= null" : "!= null"));
        if (!isShowing && webView != null) {
            Logger.init(true);
            ActivityStack.getInstance().show(webView, 150);
        }
    }

    @Override
    public void showPopup(BaseInfo baseInfo) {
        // The request is wrapped in LogInfo, and its tag, content and function name are recorded
        // on the ActivityStack; no reply is sent.
        LogInfo logInfo = new LogInfo(baseInfo);
        ActivityStack.getInstance().addLog(logInfo.getTag(), logInfo.getContent(), logInfo.getFuncname());
    }

    @Override
    public void handleJsAction(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        // Unlike report and share, no validation happens before the host listener is asked.
        dispatchJsAction(baseInfo, callback, onJsActionListener);
    }

    @Override
    public void selectFromCache(CacheInfo baseInfo, JsCallback callback, View webView) {
        // Null baseInfo and webView are tolerated in this log line, and the cache call gets a null
        // context when there is no view, but getAction below needs a non-null baseInfo.
        Logger.d("cache = " + (baseInfo != null ? baseInfo.getOriginalJson() : null) + ", webView " + (webView == null ? "= null" : "!= null"));
        String value;
        Context context = webView != null ? webView.getContext() : null;
        // The cache operation runs for every action; only a select action gets a reply, with a
        // null or empty value sent as an empty string, e.g.
        // {"code":0,"message":...,"result":{"value":""}}.
        value = CookieUtils.executeCacheOperation(baseInfo, context);
        if ("select".equals(baseInfo.getAction())) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("message", "成功");
                JSONObject result = new JSONObject();
                result.put("value", TextUtils.isEmpty(value) ? "" : value);
                json.putOpt("result", result);
            } catch (JSONException e) {
                Logger.e("cache IOException e =" + e.getMessage());
            }
            Logger.d("cache result=" + json.toString());
            sendResult(callback, json.toString());
        }
    }

    @Override
    public void replyWithText(RenderCompleteInfo baseInfo, BaseWebViewBridge.BridgePageListener listener) {
        if (null != listener) {
            // A null info object becomes an empty string; with no listener the notification is
            // dropped.
            listener.onRenderComplete(baseInfo == null ? "" : baseInfo.data);
        }
    }

    @Override
    public void replyWithValue(RenderTimeoutInfo baseInfo, BaseWebViewBridge.BridgePageListener listener) {
        if (null != listener) {
            // Same handling as replyWithText, but signals a render timeout instead of completion.
            listener.onRenderTimeout(baseInfo == null ? "" : baseInfo.data);
        }
    }

    @Override
    public void handleEmpty(JsCallback callback) {
        // Replies with a fixed success whose canPlay is the string "true", while handleEmptyL
        // sends a JSON boolean; a null callback means no reply.
        if (null != callback) {
            JSONObject jsonObject = new JSONObject();
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("canPlay", String.valueOf(true));
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", resultObject);
            } catch (JSONException e) {
                Logger.e("canPlayVideo error msg = " + e.getMessage());
            }
            sendResult(callback, jsonObject.toString());
        }
    }

    @Override
    public void clearCookie(JsCallback callback, View webView, String url) {
        // Clears cookies for the given URL through CookieUtils; the view only appears in the log,
        // and no reply goes through the callback.
        Logger.d("clearCookie " + " webView " + (webView == null ? "= null" : "!= null"));
        Logger.d("url = " + url);
        CookieUtils.clearCookies(url);
    }

    @Override
    public void getHeaderInfo(JsCallback callback, View webView, String appSecret, String appName, String appVersion) {
        // Builds one flat object by merging sources in a fixed order, with later puts overwriting
        // earlier keys: HeaderInfoProvider values as strings, then game user info, then appId only
        // if still empty, then session and portrait always, then language, board material host and
        // the first Bluetooth name when present. webView must be non-null because its context is
        // read.
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            json.put("message", "成功");
            JSONObject headerIfo = new JSONObject();
            JSONObject jsonObject = HeaderInfoProvider.getInstance().getHeaderInfo(webView.getContext().getApplicationContext(), appName, appVersion);
            if (jsonObject != null && jsonObject.length() > 0) {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    headerIfo.put(key, jsonObject.getString(key));
                }
            }
            JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(webView.getContext());
            if (gameUserInfo != null && gameUserInfo.length() > 0) {
                Iterator<?> keys = gameUserInfo.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Nested objects are kept as objects; any other value is converted with
                    // getString.
                    if (gameUserInfo.get(key) instanceof JSONObject) {
                        headerIfo.putOpt(key, gameUserInfo.get(key));
                    } else {
                        headerIfo.put(key, gameUserInfo.getString(key));
                    }
                }
            }
            // The configured appId is only a fallback: an appId from either source above wins.
            if (TextUtils.isEmpty(headerIfo.optString("appId")) && !TextUtils.isEmpty(AppConfigManager.getInstance().getAppId())) {
                headerIfo.put("appId", AppConfigManager.getInstance().getAppId());
            }
            headerIfo.put("session", SessionHolder.getSession());
            headerIfo.put("portrait", SessionHolder.getPortrait());
            if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
                headerIfo.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
            }
            if (!TextUtils.isEmpty(ConfigAPI.getInstance().getBoardMaterialHost())) {
                headerIfo.put("boardMaterialHost", ConfigAPI.getInstance().getBoardMaterialHost());
            }
            // Only the first device name is reported; an empty list adds no bluetoothName.
            List<String> deviceNames = BluetoothUtils.getDeviceNames(webView.getContext().getApplicationContext());
            Logger.d("SessionManager.getDeviceName() = " + deviceNames);
            if (deviceNames.size() > 0) {
                headerIfo.put("bluetoothName", deviceNames.get(0));
            }
            json.putOpt("result", headerIfo);
        } catch (JSONException e) {
            Logger.e("getDeviceInfo JSONException e =" + e.getMessage());
        }
        Logger.d("getHeaderInfo =" + json.toString());
        sendResult(callback, json.toString());
    }


    /**
     * Every reply funnels through here; callback must be non-null because it is called without a
     * check.
     */
    private void sendResult(JsCallback callback, String result) {
        callback.onCallback(result);
    }

    private void dispatchJsAction(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        Logger.w("mOnJsActionListener " + (onJsActionListener == null ? "= null" : "!= null"));
        final JsCallback jsCallback = callback;
        if (onJsActionListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(baseInfo.getOriginalJson());
                jsonObject.put("webViewId", "");
            } catch (JSONException e) {
                // Do nothing.
            }
            // The host receives the raw original JSON string and answers later through
            // ResultCallBack, either as a string or as a map.
            onJsActionListener.onJsAction(baseInfo.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("BaseJsImpl onJsAction() onResult String: " + result);
                    // A string reply is checked: JSON already in result form passes through, other
                    // JSON is wrapped by toResultJson, and non-JSON text gets the error for code
                    // -2.
                    if (JsonUtils.isJson(result)) {
                        String success;
                        if (!JsonUtils.isResultJson(result)) {
                            success = JsonUtils.toResultJson(result);
                        } else {
                            success = result;
                        }
                        sendResult(jsCallback, success);
                    } else {
                        Logger.e("BaseJsImpl onJsAction() result is not valid json String.");
                        sendResult(jsCallback, ErrorCodeManager.getInstance().getErrorResult(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {
                    // A null or empty map becomes the literal {}; otherwise the map is serialized
                    // by JsonUtils.toJson.
                    if (result == null || result.size() <= 0) {
                        Logger.e("BaseJsImpl onResult HashMap: NULL");
                        sendResult(jsCallback, "{}");
                    } else {
                        Logger.d("BaseJsImpl onJsAction onResult HashMap: " + result);
                        String json = JsonUtils.toJson(result);
                        sendResult(jsCallback, json);
                    }
                }
            });
        } else {
            // With no listener the page gets the error for code -4; any exception while fetching
            // or sending it is logged and swallowed.
            try {
                sendResult(jsCallback, ErrorCodeManager.getInstance().getErrorResult(-4));
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    @Override
    public void report(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        // The cast assumes a CustomInfo. An empty type is rejected with code -2, and nothing is
        // reported or dispatched.
        CustomInfo customAction = (CustomInfo) baseInfo;
        if (TextUtils.isEmpty(customAction.getmType())) {
            callback.onCallback(ErrorCodeManager.getInstance().getErrorResult(-2));
            return;
        }
        // report and customReport go to different DfgaManager calls, and any other non-empty type
        // reports nothing; in every non-empty case the request is still passed on to the host
        // listener.
        if ("report".equals(customAction.getmType())) {
            DfgaManager.getInstance().reportCustomizeWebUrl(customAction.getmEvent(), customAction.getData());
        } else if ("customReport".equals(customAction.getmType())) {
            DfgaManager.getInstance().reportCustomEvent(customAction.getmEvent(), customAction.getData());
        }
        dispatchJsAction(baseInfo, callback, onJsActionListener);
    }


    @Override
    public void share(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        ShareInfo shareInfo = (ShareInfo) baseInfo;
        // Rejected only when all three are missing: an invalid URL, no image and no content.
        // Example: a share with only content "hi" is dispatched.
        if (!NetworkUtils.isValidUrl(shareInfo.getUrl())
                && TextUtils.isEmpty(shareInfo.getImg())
                && TextUtils.isEmpty(shareInfo.getContent())) {
            callback.onCallback(ErrorCodeManager.getInstance().getErrorResult(-2));
        } else {
            dispatchJsAction(baseInfo, callback, onJsActionListener);
        }
    }


    @Override
    public void handleEmptyL(JsCallback callback) {
        if (null != callback) {
            JSONObject jsonObject = new JSONObject();
            JSONObject resultObject = new JSONObject();
            try {
                // canPlay is a JSON boolean here, unlike the string sent by handleEmpty.
                resultObject.put("canPlay", true);
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", resultObject);
            } catch (JSONException e) {
                Logger.e("canPlayVod error msg = " + e.getMessage());
            }
            sendResult(callback, jsonObject.toString());
        }
    }
}
