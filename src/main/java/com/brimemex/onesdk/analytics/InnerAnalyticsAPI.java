/*
 * Reports internal SDK lifecycle and network events through one DfgaAnalyticsClient built with
 * channel 2. The lazily created singleton passes the game activity from OneSDKContext to the
 * client's init. Each log method either builds a small string map and goes through logEvent, or
 * forwards straight to one of the client's upload methods. All calls run on the caller's thread,
 * and nothing here queues or synchronizes.
 */
package com.brimemex.onesdk.analytics;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台对接接口
 * 内部方法，别调用
 */
public final class InnerAnalyticsAPI implements IProguard {
    // 内部类实现单例模式
    private static class InnerAnalyticsHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class; class
         * initialization guarantees a single creation even with concurrent callers.
         */
        private static InnerAnalyticsAPI instance = new InnerAnalyticsAPI();
    }

    // 唯一实例
    public static InnerAnalyticsAPI getInstance() {
        return InnerAnalyticsHolder.instance;
    }

    // 私有构造方法
    private InnerAnalyticsAPI() {
        // mDfgaAnalytics is already set here because the instance initializer block below runs
        // before the constructor body, whatever its position in the source.
        mDfgaAnalytics.init(OneSDKContext.getGameActivity());
    }

    private DfgaAnalytics mDfgaAnalytics;
    {
        int channel = 2;
        // The client is tagged with channel 2; the partner-facing OneSDKAnalyticsAPI builds its
        // own separate client with channel 3.
        mDfgaAnalytics = new DfgaAnalyticsClient(channel);
    }

    public void logEvent(String eventName, Map<String, String> map) {
        mDfgaAnalytics.logEvent(eventName, map);
    }

    //<editor-fold desc="内部接口上报数据">

    public void logStartSDK() {
        // These lifecycle events carry no parameters, so a null map goes through to the client.
        logEvent("startSDK", null);
    }

    public void logLoginBeginSDK() {
        logEvent("loginBegin", null);
    }

    public void logLoginSuccessSDK() {
        logEvent("loginSDK", null);
    }

    public void logStartGame() {
        logEvent("startGame", null);
    }

    public void logLogoutSDK() {
        logEvent("logoutSDK", null);
    }

    public void logNewUserLoginSDK() {
        logEvent("New_Login", null);
    }

    public void logInterfaceSDK(String clazzName, Object[] objs) {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("name", clazzName);
            com.brimemex.framework.base.log.Log.getLog(DfgaAnalyticsClient.class.getSimpleName())
                    .d("name = " +  clazzName);
            if (objs != null) {
                for (Object obj: objs) {
                    if (obj != null) {
                        // Each non-null element replaces the "params" value, so only the class of
                        // the last non-null element is kept: for objs {"a", null, 5} it ends as
                        // "class java.lang.Integer".
                        map.put("params", obj.getClass().toString());
                        com.brimemex.framework.base.log.Log.getLog(DfgaAnalyticsClient.class.getSimpleName())
                                .d("objects = " +  obj.getClass());
                    }
                }
            }
            logEvent("logInterfaceSDK", map);
    }

    public void logVersionSDK(String versionName, String channel) {
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("coreVersion", versionName);
        map.put("channelName", channel);
        logEvent("logVersionSDK", map);
    }

    //</editor-fold>

    /**
     * 上报网络接口错误
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public void logNetError(String url, String errorCode, String errorMsg) {
        // Null arguments are stored as null values, which HashMap accepts.
        HashMap<String, String> map = new HashMap<String, String>(4);
        map.put("url", url);
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMsg);
        logEvent("sdkNetworkError", map);
    }

    /**
     * 上报成功接口请求
     * @param url
     * @param method
     * @param timestamp
     * @param data
     */
    public void uploadNetCorrect(String url, String method, int timestamp, Map<String, String> data) {
        // Goes straight to the client and skips logEvent; the caller's map is handed over as is.
        mDfgaAnalytics.uploadNetCorrect(url, method, timestamp, data);
    }

    /**
     * 上报错误接口请求
     * @param url
     * @param errorCode
     * @param errorMsg
     * @param data
     */
    public void uploadNetError(String url, String errorCode, String errorMsg, Map<String, String> data) {
        mDfgaAnalytics.uploadNetError(url, errorCode, errorMsg, data);
    }

}
