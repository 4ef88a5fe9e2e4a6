/*
 * Keeps one FirebaseAnalytics instance and logs events to it with every parameter as a string. A
 * static flag mirrors the analytics collection switch for AdvertiseManager to check.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellevia.global.base.utils.LogUtil;

import java.util.Map;

public class FirebaseRecorder {

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static boolean collectionEnabled = true;

    public static void init(Context context) {
        // Created only once; AdvertiseManager passes the application context.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void setCollectionEnabled(Context context, boolean enabled) {
        LogUtil.logDebug("firebase ad setCollectionEnable: " + enabled);
        collectionEnabled = enabled;
        // Gets the instance from the given context instead of the stored field, so the switch does
        // not depend on init having run.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
    }

    /**
     * There is no collection check here; AdvertiseManager makes it before calling.
     */
    public static void logEvent(String eventName, Map<String, Object> eventValues) {
        Bundle parameters = new Bundle();
        if (eventValues != null) {
            for (Map.Entry<String, Object> entry : eventValues.entrySet()) {
                parameters.putString(entry.getKey(), entry.getValue() == null ? "null" :
                        entry.getValue().toString());
            }
        }
        // Before init, the event is only written to the debug log and then dropped.
        if (mFirebaseAnalytics != null) {
            LogUtil.logDebug("firebase ad event name: " + eventName + ", params : " + eventValues);
            mFirebaseAnalytics.logEvent(eventName, parameters);
        } else {
            LogUtil.logDebug("firebaseEvent error : mFirebaseAnalytics is null ; " + eventName);
        }
    }

    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
