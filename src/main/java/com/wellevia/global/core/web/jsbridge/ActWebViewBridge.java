/*
 * Receives bridge calls from page JavaScript under the "callWmNative" handler, parses each JSON
 * payload into a typed info object and routes it by function name to JsBridgeManager or to
 * listeners held in the shared ActivityConfig. BaseWebViewBridge owns the WebView, the config and
 * the message plumbing, and this subclass supplies only the bridge name and the dispatch table.
 * Each branch casts the parsed object to the subclass it expects for that function name. Most
 * branches pass the JavaScript callback along so the page can get a reply. Names with no branch
 * are answered with the error built for code -1.
 */
package com.wellevia.global.core.web.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.js.JsBridgeManager;
import com.wellevia.global.core.web.manager.ErrorFactory;
import com.wellevia.global.core.web.models.AjaxInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.ClientRequest;
import com.wellevia.global.core.web.models.CustomInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.InfoParser;
import com.wellevia.global.core.web.models.JsRequestParams;
import com.wellevia.global.core.web.models.LoadInfo;
import com.wellevia.global.core.web.models.LogInfo;
import com.wellevia.global.core.web.models.RenderCompleteInfo;
import com.wellevia.global.core.web.models.RenderTimeoutInfo;
import com.wellevia.global.core.web.models.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete bridge created by WebViewBridgeManager.init; being final, the routing table below is
 * the whole of its dispatch.
 */
final class ActWebViewBridge extends BaseWebViewBridge {

    @Override
    protected String getBridgeName() {
        // Tag sent with every page start, finish and error report that the base class makes to
        // DfgaManager2.
        return "sdkweb";
    }

    @Override
    protected void handleJson(String json, JsCallback callback) {
        LogUtil.logDebug("ActWebViewBridge handle json: " + json);
        // Any exception from parsing, a failed cast or a routing call is caught here and only
        // logged, so this method sends the page no error reply for such a message.
        try {
            dispatchJsMessage(json, callback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebug("ActWebViewBridge handle e: " + e.getMessage());
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are handed to JsBridgeManager unfiltered, with no request code check
        // here.
        JsBridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void dispatchJsMessage(String json, JsCallback callback) {

        LogUtil.logDebug("wp_log_consoleJsToNative --> " + json);
        // InfoParser picks the BaseInfo subclass. The casts below rely on it returning the
        // matching type for each function name; a mismatch throws ClassCastException and ends in
        // the catch in handleJson.
        final BaseInfo info = InfoParser.parse(json);

        LogUtil.logDebug(info.toString() + "-" + info.getFuncname());

        // The signing key is looked up in config.mSignatureInfo by the key name the page sent, and
        // null is passed when the map or the entry is missing. Failures are logged and the
        // callback is not called.
        if (isFuncName(info, "ajax")) {// ajax 请求
            try {
                AjaxInfo ajaxInfo = (AjaxInfo) info;
                String signKey = null;
                if (config != null && config.mSignatureInfo != null) {
                    signKey = config.mSignatureInfo.get(ajaxInfo.getSignatureKey());
                }

                JsBridgeManager.getInstance().sendHttpRequest(
                        signKey,
                        ajaxInfo, config.mHeaderInfo, config.mChannelId, config.mMediaId, callback);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError(e.getMessage());
            }
            return;
        }

        if (isFuncName(info, "close")) {//关闭
            JsBridgeManager.getInstance().closeBridge();
            return;
        }

        if (isFuncName(info, "safariOpen")) {//打开外链
            JsBridgeManager.getInstance().openExternal(webView.getContext(), info, callback);
            return;
        }

        if (isFuncName(info, "share")) {//分享
            JsBridgeManager.getInstance().share((ShareInfo) info, callback, config.mOnJsActionListener);
            return;
        }


        if (isFuncName(info, "getUserMes")) {

            JsBridgeManager.getInstance().dispatchAction(info, callback, config.mOnJsActionListener);
            return;
        }

        // Both upload names share one handler through the varargs form of isFuncName.
        if (isFuncName(info, "uploadImg", "uploadImgPicker")) {
            JsBridgeManager.getInstance().
                    requestCache(webView.getContext(), info, callback);
            return;
        }

        if (isFuncName(info, "imgPicker")) {
            JsBridgeManager.getInstance().requestNetwork(webView.getContext(), info, callback);
            return;
        }

        // With a survey listener set, a finished-surveys message is consumed here: survey_id and
        // answerId are read from its data and passed to the listener. A missing key only prints
        // the JSONException, and null data is logged. Without a listener the same message falls
        // through to handleCustom.
        if (isFuncName(info, "custom")) {//自定义
            //处理问卷
            if (config.mOnSurveyFinishListener != null) {
                CustomInfo cInfo = (CustomInfo) info;
                String type = cInfo.getmType();
                if ("finished-surveys".equals(type)) {
                    LogUtil.logDebug("wp_log_consoleSurvey data is: " + cInfo.toString());
                    JSONObject cJson = cInfo.getData();
                    if (cJson != null) {
                        try {
                            config.mOnSurveyFinishListener.onSurveyFinish(cJson.getString("survey_id"), cJson.getString("answerId"));
                            LogUtil.logDebug("mOnSurveyFinishListener " + cJson.getString("survey_id") + " " + cJson.getString("answerId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.logError("wp_log_consoleSurvey data is null!");
                    }
                    return;
                }
            }
            CustomInfo cInfo = (CustomInfo) info;
            // The openImagePicker and getLoginData custom types are refused with a log line and no
            // reply; every other type goes to handleCustom with the action listener.
            if (TextUtils.equals("openImagePicker", cInfo.getmType())) {
                LogUtil.logError("wp_log_consoledon't support openImagePicker");
                return;
            } else if (TextUtils.equals("getLoginData", cInfo.getmType())) {
                LogUtil.logError("wp_log_consoledon't support getLoginData");
                return;
            } else {
                JsBridgeManager.getInstance().handleCustom((CustomInfo) info, callback, config.mOnJsActionListener);
            }
            return;
        }

        if (isFuncName(info, "log")) {//js打点
            JsBridgeManager.getInstance().handleInfo((LogInfo) info);
            return;
        }

        if (isFuncName(info, "showConsole")) {//调试页面
            JsBridgeManager.getInstance().onViewReady(webView);
            return;
        }

        if (isFuncName(info, "database")) {
            DatabaseInfo dInfo = (DatabaseInfo) info;
            JsBridgeManager.getInstance().getCacheValue(dInfo, callback, webView);
            return;
        }

        // clearCookie and getDeviceInfo read config.mUrl, which BaseWebViewBridge.onPageFinished
        // sets to the last finished page URL.
        if (isFuncName(info, "clearCookie")) {//清除cookie
            JsBridgeManager.getInstance().clearCookie(info, callback, webView, config.mUrl);
            return;
        }

        if (isFuncName(info, "getDeviceInfo")) {//获取设备信息
            JsBridgeManager.getInstance().getHeaderInfo(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
            return;
        }

        if (isFuncName(info, "notifyNextShow")) {
            ClientRequest cRequest = (ClientRequest) info;
            JsBridgeManager.getInstance().forwardToManager(webView.getContext(), cRequest);
            return;
        }

        if (isFuncName(info, "requestPermission")) {//请求权限
            JsBridgeManager.getInstance().handleLoadInfo((LoadInfo) info, callback);
            return;
        }


        // Render complete and render timeout reports are handed over together with the
        // OnLoadListener set on the base class, which may be null.
        if (isFuncName(info, "renderPageComplete")) {
            RenderCompleteInfo rInfo = (RenderCompleteInfo) info;
            JsBridgeManager.getInstance().replyText(rInfo, loadListener);
            return;
        }

        if (isFuncName(info, "renderPageTimeout")) {
            RenderTimeoutInfo rInfo = (RenderTimeoutInfo) info;
            JsBridgeManager.getInstance().replyValue(rInfo, loadListener);
            return;
        }

        if (isFuncName(info, "canPlayVideo")) {
            JsBridgeManager.getInstance().notifyCallback(callback);
            return;
        }

        // Video player creation and control are recognised but only logged, so the page gets no
        // callback for them.
        if (isFuncName(info, "createVideoPlayer")) {
            LogUtil.logError("wp_log_consoledon't support createVideoPlayer");
            return;
        }

        if (isFuncName(info, "controlVideoPlayer")) {
            LogUtil.logError("wp_log_consoledon't support controlVideoPlayer");
            return;
        }

        if (isFuncName(info, "updateWebViewProperty")) {
            JsRequestParams jInfo = (JsRequestParams) info;
            JsBridgeManager.getInstance().handleModelInfo(jInfo, callback);
            return;
        }

        // 不支持的方法，返回错误码 -1
        callback.onCallBack(ErrorFactory.getInstance().createError(-1));
    }

    /**
     * Returns true when any given name equals the parsed function name. Because the call is
     * name.equals(...), a null function name matches nothing, and an empty names array gives
     * false. Example: funcname "uploadImgPicker" checked against ("uploadImg", "uploadImgPicker")
     * fails on the first name and stops with true on the second.
     */
    private boolean isFuncName(BaseInfo info, String... names) {
        boolean isSupport = false;
        for (String name : names) {
            isSupport = name.equals(info.getFuncname());
            if (isSupport) {
                break;
            }
        }
        return isSupport;
    }

}
