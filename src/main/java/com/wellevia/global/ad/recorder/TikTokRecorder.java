/*
 * Starts the TikTok business SDK from two resource ids and sends events whose parameter map is
 * packed into a single JSON "description" property. The static collectionEnabled flag is checked
 * by both track methods and read by AdvertiseManager, and changing it does not call the SDK.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTContentsEvent;
import com.tiktok.appevents.contents.TTPurchaseEvent;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;

import java.util.Map;

public class TikTokRecorder {

    private static boolean collectionEnabled = true;

    public static void init(Context context) {
        // Two separate resource ids are read, one for setAppId and one for setTTAppId.
        String appId = ConfigResource.getString(context.getApplicationContext(), "tiktok_app_id");
        String ttAppId = ConfigResource.getString(context.getApplicationContext(), "tiktok_id");
        TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(context.getApplicationContext())
                .setAppId(appId)
                .setTTAppId(ttAppId);
        // Debug mode and debug-level logging are turned on only when the log switch is on.
        if (LogUtil.isLogEnabled()) { //open log and debug mode in test env
            config.openDebugMode()
                    .setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
        }
        // Tracking starts right after the SDK is initialized.
        TikTokBusinessSdk.initializeSdk(config);
        TikTokBusinessSdk.startTrack();
    }

    public static void trackPurchase(String amount, String currency,
                                     Map<String, Object> eventValues) {
        if (!collectionEnabled) {
            return;
        }
        TTContentsEvent.Builder builder = TTPurchaseEvent.newBuilder();
        // The whole parameter map becomes one JSON string rather than separate event properties.
        builder.addProperty("description",
                JsonUtils.toJson(eventValues));
        // Amount and currency are passed as the given strings with no numeric parsing, unlike in
        // the Adjust and Facebook recorders.
        builder.addProperty("value", amount);
        builder.addProperty("currency", currency);
        TikTokBusinessSdk.trackTTEvent(builder.build());
        LogUtil.logDebug("tiktok ad event name: Purchase, params : " + eventValues);
    }

    public static void trackEvent(String eventName, Map<String, Object> eventValues) {
        if (!collectionEnabled) {
            return;
        }
        // The name arrives already prefixed; for example, AdvertiseManager.trackEvent turns
        // "Create_role" into "tt_Create_role".
        TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventName);
        builder.addProperty("description",
                JsonUtils.toJson(eventValues));
        TikTokBusinessSdk.trackTTEvent(builder.build());
        LogUtil.logDebug("tiktok ad event name: " + eventName + ", params : " + eventValues);
    }

    public static void setCollectionEnabled(boolean enabled) {
        LogUtil.logDebug("tiktok ad setCollectionEnable: " + enabled);
        // Only the flag changes; the SDK is not told.
        collectionEnabled = enabled;
    }

    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
