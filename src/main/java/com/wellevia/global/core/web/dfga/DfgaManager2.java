/*
 * Forwards analytics events to a pluggable delegate and keeps one shared instance per process. The
 * report methods build a string map with url, type, error, event or value plus a fixed sdkVersion,
 * then pass it to uploadEvent under their event key. setDelegate decides where events go, and a
 * null argument installs ReflectiveDfgaInterface. Until setDelegate has been called once,
 * initAppInfo and uploadEvent return without doing anything.
 */
package com.wellevia.global.core.web.dfga;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Dfga 埋点上传
 * <p>
 * 参数：
 * url为url，
 * type为类型，
 * error为错误描述，
 * sdkVersion为sdk版本，
 * value为事件内容（可选），
 * <p>
 * 触发事件：
 * 开始加载url：eventKey= startOpenWebUrlASDK
 * 加载成功：eventKey= finishOpenWebUrlASDK
 * 加载失败：eventKey= errorOpenWebUrlASDK
 * 网页内事件：eventKey= customizeWebUrlASDK
 */
public class DfgaManager2 implements IDfgaInterface {
    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile DfgaManager2 instance = null;
    private IDfgaInterface delegate;

    public static DfgaManager2 getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (DfgaManager2.class) {
                if (instance == null) {
                    instance = new DfgaManager2();
                }
            }
        }
        return instance;
    }

    private DfgaManager2() {
    }

    public void setDelegate(IDfgaInterface delegate) {
        // After any call to this method the delegate is non-null, so events stop being dropped.
        this.delegate = delegate != null ? delegate : new ReflectiveDfgaInterface();
    }

    public void reportStartOpenWebUrl(String url, String type) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", url);
        hint.put("type", type);
        // The same literal that ActivitySdkImpl.sdkVersion returns, written into the map here
        // rather than read from there.
        hint.put("sdkVersion", "3.1.0");
        uploadEvent("startOpenWebUrlASDK", hint);
    }

    public void reportOpenWebUrlFinished(String url, String type) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", url);
        hint.put("type", type);
        hint.put("sdkVersion", "3.1.0");
        uploadEvent("finishOpenWebUrlASDK", hint);
    }

    public void reportOpenWebUrlError(String url, String type, String error) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", url);
        hint.put("type", type);
        hint.put("error", error);
        hint.put("sdkVersion", "3.1.0");
        uploadEvent("errorOpenWebUrlASDK", hint);
    }

    public void reportCustomizeWebUrl(String event, JSONObject jsonObject) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("event", event);
        hint.put("sdkVersion", "3.1.0");
        // The value key is left out entirely when there is no JSON payload.
        if (jsonObject != null) {
            hint.put("value", jsonObject.toString());
        }
        uploadEvent("customizeWebUrlASDK", hint);
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // Returns quietly if no delegate has been set yet.
        if (delegate == null) {
            return;
        }
        delegate.initAppInfo(context, taskVersion);
        LogUtil.logDebug("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        if (delegate == null) {
            return;
        }
        delegate.uploadEvent(eventKey, hint);
        LogUtil.logDebug("dfga eventKey = " + eventKey);
        // Each key and value of the map is logged at verbose level, after the delegate has already
        // received it.
        for (Object key : hint.keySet()) {
            LogUtil.logVerbose("key = " + key.toString() + ", value = " + hint.get(key));
        }
    }
}
