/*
 * Wraps the Adjust SDK. init configures it from a resource token, and events are sent only for
 * names that a caller has mapped to Adjust event tokens through registerEventTokens. The static
 * token map, sandbox flag and collection flag are shared by all callers, and AdvertiseManager
 * reads the collection flag before calling the track methods.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustRecorder {

    /**
     * Maps caller-chosen event names to Adjust tokens; purchases look up the fixed key "purchase".
     */
    private static Map<String, String> eventTokens = new HashMap<>();
    private static boolean sandbox = false;
    private static boolean collectionEnabled = true;

    public static void init(Context context) {
        String appToken = ConfigResource.getString(context.getApplicationContext(), "adjust_app_token");
        // Sandbox follows the log switch: with logging on, the sandbox environment is chosen,
        // otherwise production. isSandbox later reports this same value.
        sandbox = LogUtil.isLogEnabled();
        String environment = sandbox ? AdjustConfig.ENVIRONMENT_SANDBOX :
                AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context.getApplicationContext(),
                appToken,
                environment,
                LogUtil.isLogEnabled());
        Adjust.initSdk(config);
    }

    public static void trackPurchase(String amount, String currency, Map<String, Object> params) {
        String eventCode = eventTokens.get("purchase");
        // If no token is registered under "purchase", nothing is sent.
        if (TextUtils.isEmpty(eventCode)) {
            LogUtil.logError("adjustEventCommon:cant find event name: purchase");
            return;
        }
        AdjustEvent event = new AdjustEvent(eventCode);
        // Revenue is attached only when both amount and currency are given. An amount such as
        // "9.99" becomes 9.99, while a non-numeric one makes parseDouble throw
        // NumberFormatException out of this method.
        if (amount != null && currency != null) {
            event.setRevenue((Double.parseDouble(amount)), currency);
        }
        if (params != null) {
            // Every value is sent as its toString text, and a null value is sent as the string
            // "null".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                event.addPartnerParameter(entry.getKey(),
                        entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }
        LogUtil.logDebug("adjust ad event name: purchase, " +
                "eventCode : " + eventCode + ", params : " + params);
        Adjust.trackEvent(event);
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        String eventCode = eventTokens.get(eventName);
        // Names with no registered token, or with an empty one, are logged and dropped.
        if (TextUtils.isEmpty(eventCode)) {
            LogUtil.logError("adjust ad event:cant find event name:" + eventName);
            return;
        }
        AdjustEvent event = new AdjustEvent(eventCode);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                event.addPartnerParameter(entry.getKey(),
                        entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }
        LogUtil.logDebug("adjust ad event name: " + eventName + ", params : " + params);
        Adjust.trackEvent(event);
    }

    public static void registerEventTokens(Map<String, String> tokens) {
        // A later registration replaces the token for the same key and keeps all other keys.
        eventTokens.putAll(tokens);
    }

    public static void setCollectionEnabled(boolean enable) {
        LogUtil.logDebug("adjust ad setCollectionEnable: " + enable);
        collectionEnabled = enable;
        // The flag that AdvertiseManager reads and the SDK's own enable state are switched
        // together.
        if (enable) {
            Adjust.enable();
        } else {
            Adjust.disable();
        }
    }

    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    public static boolean isSandbox() {
        return sandbox;
    }
}
