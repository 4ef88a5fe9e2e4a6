/*
 * Bridges the in-game activity web SDK and the game SDK. openActivity, openUrl and openSurvey
 * first run initSdk. initSdk configures the web SDK with channel, media, signing and header data,
 * and registers handleJsAction as the listener for the JavaScript actions the page sends.
 * handleJsAction parses the action JSON and picks a processor class by its funcname, or by its
 * type when funcname is custom, from a lazily built shared map. It creates a new processor for
 * each call, and that processor answers through the page's callback; createJsResultJson builds the
 * result string used by processors and error paths.
 */
package com.wellevia.global.core.moudle.activitysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.WebPayUrlHeader;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.activitysdk.processor.ActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.BindActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.EventADActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.EventActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.GetProductActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.GetUserActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenCenterActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenElvaActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenFQASActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.OpenWebActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.PayActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.ShareActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.SwitchActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.ThirdLoginActionProcessor;
import com.wellevia.global.core.moudle.activitysdk.processor.WeChatProcessor;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.models.GameUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * ActivitySDK的OnJsActionListener指定的是该类的handleJsAction()方法
 * 此管理者用于处理ActivitySDK js的分类处理
 *
 */
public class ActivitySdkManager {
    /**
     * Maps action names to processor classes; it stays null until getProcessorMap first builds it,
     * and is then shared by all calls.
     */
    private static HashMap<String, Class<? extends ActionProcessor>> processorMap;

    /**
     * Processor classes kept as constants so getProcessorMap can register them;
     * shareMessageProcessorClass is registered under two names.
     */
    private static final Class<? extends  ActionProcessor> getUserProcessorClass = GetUserActionProcessor.class;
    private static final Class<? extends  ActionProcessor> gameAddCashProcessorClass = PayActionProcessor.class;
    private static final Class<? extends  ActionProcessor> getProductProcessorClass = GetProductActionProcessor.class;
    private static final Class<? extends  ActionProcessor> switchAccountProcessorClass = SwitchActionProcessor.class;
    private static final Class<? extends  ActionProcessor> openAccountCenterProcessorClass = OpenCenterActionProcessor.class;
    private static final Class<? extends  ActionProcessor> bindAccountProcessorClass = BindActionProcessor.class;
    private static final Class<? extends  ActionProcessor> shareMessageProcessorClass = ShareActionProcessor.class;
    private static final Class<? extends  ActionProcessor> openAIHelpElvaProcessorClass = OpenElvaActionProcessor.class;
    private static final Class<? extends  ActionProcessor> openAIHelpFAQSProcessorClass = OpenFQASActionProcessor.class;
    private static final Class<? extends  ActionProcessor> trackEventADProcessorClass = EventADActionProcessor.class;
    private static final Class<? extends  ActionProcessor> sdkTrackEventProcessorClass = EventActionProcessor.class;
    private static final Class<? extends  ActionProcessor> openWebUrlProcessorClass = OpenWebActionProcessor.class;
    private static final Class<? extends  ActionProcessor> wechatPayProcessorClass = WeChatProcessor.class;
    private static final Class<? extends  ActionProcessor> thirdLoginConfigProcessorClass = ThirdLoginActionProcessor.class;

    /**
     * Resolves the processor for one action: a custom funcname looks up the map by type, and any
     * other funcname by itself. E.g. funcname "custom" with type "share" gives a new
     * ShareActionProcessor, while funcname "getUserMes" ignores type. An unknown or empty key
     * falls back to ActionProcessor.defaultProcessor, as does a class that fails to instantiate
     * (the error is logged), so the result is never null.
     */
    @NonNull
    private static ActionProcessor createProcessor(String funcName, String type) {
        HashMap<String, Class<? extends  ActionProcessor>> map = getProcessorMap();
        Class<? extends  ActionProcessor> clazz;
        if ("custom".equals(funcName)) {
            clazz = map.get(type);
        } else {
            clazz = map.get(funcName);
        }
        ActionProcessor processor = ActionProcessor.defaultProcessor;
        if(clazz != null) {
            try {
                // A new instance per action, which needs each registered class to have an
                // accessible no-argument constructor.
                processor = clazz.newInstance();
            } catch (Exception e) {
                LogUtil.logError("--ActivitySDKManager--processor error : " + e.getMessage());
            }
        }
        return processor;
    }


    /**
     * Closes the web SDK; the lifecycle close hook reaches it through OpenCenterActionProcessor.
     */
    public static void closeSdk() {
        ActivitySDK.getInstance().close();
    }

    /**
     * 唯一js交互
     * @param context
     * @param action action json数据
     * @param back 返回函数
     */
    public static void handleJsAction(Context context, String action, ResultCallBack back) {
        LogUtil.logError("--ActivitySDKManager--" + action);
        // Null or empty input answers -1 at once, before any parsing.
        if (TextUtils.isEmpty(action)) {
            back.onResult(createJsResultJson(-1, "参数错误"));
            LogUtil.logError("--ActivitySDKManager--action is empty!!");
            return;
        }
        JSONObject jsonObject;
        try {
            // Parsed here only to read the routing keys; on malformed JSON the page gets -1 and no
            // processor runs.
            jsonObject = new JSONObject(action);
        } catch (Exception e) {
            e.printStackTrace();
            back.onResult(createJsResultJson(-1, "json解析失败"));
            return;
        }
        // optString returns an empty string for a missing key, so an action without funcname looks
        // up "" and ends at the default processor.
        String type = jsonObject.optString("type");
        String funcname = jsonObject.optString("funcname");
        ActionProcessor processor = createProcessor(funcname, type);
        // The raw action string, not the parsed object, is passed on; typed processors parse it
        // again into their own bean.
        processor.processAction(context, action, back);
    }

    /**
     * Opens a template page. A null builder is replaced by a default one, and initSdk configures
     * the web SDK before anything is shown. The url goes through EncodeUtil.encodeUrl only when
     * isEncode is true.
     */
    public static void openActivity(Activity activity, ActivityConfig.Builder builder, String templateUrl, boolean isEncode) {
        if (builder == null) {
            builder = new ActivityConfig.Builder();
        }
        // Has to run before showWebViewWithUrl, since it installs the JS action listener and the
        // player info the page reads.
        initSdk(activity, builder);
        if (isEncode) {
            templateUrl = EncodeUtil.encodeUrl(templateUrl);
        }
        LogUtil.logDebug("--ActivitySDKManager--open Activity : templateUrl is " + templateUrl);
        ActivitySDK.getInstance().showWebViewWithUrl(activity, templateUrl);
    }

    /**
     * Whether the activity SDK is present (FragmentUserCenter shows the log upload entries only
     * then); initSdk probes the same.
     */
    public static boolean isEnabled() {
        // Loading the class by name needs no instance; only a ClassNotFoundException counts as
        // absent.
        try {
            Class.forName("com.wellevia.global.core.web.ActivitySDK");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.logError("--ActivitySDKManager--ActivitySDK does not exist");
            return false;
        }
    }

    /**
     * Opens a plain url (not encoded) in the activity SDK with the default config.
     */
    public static void openUrl(Activity activity, String url) {
        openActivity(activity, null, url, false);
    }

    /**
     * Opens a survey page with a default config and forwards this page's close and finish events
     * to surveyCallback, which is called without a null check.
     */
    public static void openSurvey(Activity activity, String surveyUrl, IGlobalSdkAPICallback.ISurveyCallback surveyCallback) {
        initSdk(activity, new ActivityConfig.Builder());
        ActivitySDK.getInstance().showSurveyUrl(activity, surveyUrl, new ActivitySDK.OnWebCloseListener() {
            @Override
            public void onWebClose() {
                surveyCallback.onWebClose();
            }
        }, new ActivitySDK.OnSurveyFinishListener() {
            @Override
            public void onSurveyFinish(String surveyId, String params) {
                surveyCallback.onFinish(surveyId, params);
            }
        });
    }

    /**
     * Configures the web SDK for one page. It first probes for the SDK classes, then wires
     * handleJsAction as the JS listener and sets the channel and media ids. It adds sign info from
     * the appId and game_key config values, the encoded header JSON as X-Client-Data, and a close
     * listener. Last come init and the player info. It runs on every open, so the listener passes
     * that call's context on to the processors.
     */
    private static void initSdk(final Context context, ActivityConfig.Builder builder){
        try {
            // 访问ActivityConfig以检测ActivitySDK是否存在
            if (false) {
                // The unreachable throw gives the try block a statement that can throw the checked
                // ClassNotFoundException; without it the compiler rejects the catch clause.
                throw (ClassNotFoundException) null;
            }
            // Reading the CREATOR field touches ActivityConfig, which is what actually probes for
            // the SDK.
            Parcelable.Creator<ActivityConfig> creator = ActivityConfig.CREATOR;
        } catch (ClassNotFoundException e) {
            //若ActivitySDK不存在的情况如下打印
            LogUtil.logError("--ActivitySDKManager--" +"\n" + "ActivitySDK does not exist" +"\n"+ e );
            return;
        }
        // The header JSON is encoded once for each init and sent as the X-Client-Data header.
        String encodeHead = EncodeUtil.encode(WebPayUrlHeader.getHeaderJson());
        builder.setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
            @Override
            public void onJsAction(String jsonString, ResultCallBack callBack) {
                handleJsAction(context, jsonString, callBack);
            }
        }).setChannelId(String.valueOf(Constant.getChannelCode(context)))
                .setMediaId(String.valueOf(Constant.getMediaId(context)))
                .addSignInfo(ConfigResource.getString(context, "appId"), ConfigResource.getString(context, "game_key"))
                .addHeadInfo("X-Client-Data", encodeHead)
                .setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {
                        // The held callback is the closing page's (set as it opened): told once, then dropped.
                        IGlobalSdkAPICallback.IGetActivityDetailCallback callback = SessionStateManager.getInstance().getActivityDetailCallback();
                        SessionStateManager.getInstance().setActivityDetailCallback(null);
                        if (callback != null) {
                            callback.onWebClose();
                        }
                    }
                })
                .setDebug(false);
        // Both calls run on every open, so the page gets the session values current at that
        // moment.
        ActivitySDK.getInstance().init(builder.build());
        ActivitySDK.getInstance().setGameUserInfo(context, gameUserInfo(context));
        LogUtil.logDebug("--ActivitySDKManager--ActivitySDK init finish");
    }

    /**
     * The player and the role the game reported, for the pages (survey URLs, getDeviceInfo).
     */
    private static GameUserInfo gameUserInfo(Context context) {
        GameUserInfo info = new GameUserInfo();
        // uid stays null when no user is logged in. gameInfo is read without a null check, so the
        // session must already hold a GameInfo.
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        GameInfo gameInfo = SessionStateManager.getInstance().getGameInfo();
        info.appId = ConfigResource.getString(context, "appId");
        info.uid = userInfo == null ? null : userInfo.getUid();
        info.roleId = gameInfo.getRoleId();
        info.serviceId = gameInfo.getServerId();
        info.roleLevel = gameInfo.getLevel();
        info.roleVip = gameInfo.getVip();
        return info;
    }

    /**
     * Releases the web SDK instance; openActivity and openSurvey call init again before showing a
     * page.
     */
    public static void releaseSdk() {
        ActivitySDK.getInstance().release();
    }

    /**
     * Builds the common answer for the page: a JsResultBean with the given code (0 for success, -1
     * for failure in this code), the message and an empty data string, serialised by JsonUtils and
     * logged.
     */
    public static String createJsResultJson(int result, String msg) {
        JsResultBean jsResultBean = new JsResultBean(result, msg, "");
        String resultString = JsonUtils.toJson(jsResultBean);
        LogUtil.logDebug("--ActivitySDKManager--createJsResultJson = " + resultString);
        return resultString;
    }

    /**
     * Fills the map once under the class lock, so two first actions arriving together cannot both
     * build it; later calls return the same map. Both "shareMessage" and "share" route to the
     * share processor.
     */
    private synchronized static HashMap<String, Class<? extends  ActionProcessor>> getProcessorMap() {
        if (processorMap == null) {
            processorMap = new HashMap<>(12);
            processorMap.put("getUserMes", getUserProcessorClass);
            processorMap.put("gameAddCash", gameAddCashProcessorClass);
            processorMap.put("getProductList", getProductProcessorClass);
            processorMap.put("switchAccount", switchAccountProcessorClass);
            processorMap.put("openAccountCenter", openAccountCenterProcessorClass);
            processorMap.put("bindAccount", bindAccountProcessorClass);
            processorMap.put("shareMessage", shareMessageProcessorClass);
            processorMap.put("share", shareMessageProcessorClass);
            processorMap.put("openAIHelpElva", openAIHelpElvaProcessorClass);
            processorMap.put("openAIHelpFAQS", openAIHelpFAQSProcessorClass);
            processorMap.put("trackEventAD", trackEventADProcessorClass);
            processorMap.put("sdkTrackEvent", sdkTrackEventProcessorClass);
            processorMap.put("openWebURL", openWebUrlProcessorClass);
            processorMap.put("wechatPay", wechatPayProcessorClass);
            //查询第三方账号信息
            processorMap.put("getThirdLoginConfig", thirdLoginConfigProcessorClass);
        }
        return processorMap;
    }
}
