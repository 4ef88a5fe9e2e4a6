/*
 * Wraps the Facebook app events logger. init creates one logger, and the track methods turn
 * parameter maps into Bundles of strings before logging. Both track methods also check this
 * class's collectionEnabled flag, which setCollectionEnabled changes without calling the SDK.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.wellevia.global.base.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookRecorder {

    private static boolean collectionEnabled = true;
    /**
     * Set only by init, and the track methods use it directly, so init must run first.
     */
    private static AppEventsLogger logger;

    public static void init(Context context) {
        // Once a logger exists, later init calls do nothing, including the debug and logging
        // setup.
        if (FacebookRecorder.logger == null) {
            FacebookRecorder.logger = AppEventsLogger.newLogger(context.getApplicationContext());

            FacebookSdk.setIsDebugEnabled(LogUtil.isLogEnabled());
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    public static void trackPurchase(String amount, String currency,
                                     Map<String, Object> eventValues) {
        // The flag is checked here as well as in AdvertiseManager, so a direct call also respects
        // the switch.
        if (!collectionEnabled) {
            return;
        }
        Bundle bundle = new Bundle();
        if (eventValues != null) {
            for (Map.Entry<String, Object> entry : eventValues.entrySet()) {
                // String.valueOf turns a null value into "null", the same text trackEvent uses.
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A non-numeric amount, a currency code that Currency.getInstance rejects, or a missing
        // logger all land in the catch and are only logged. For example, "1.5" with "USD" logs a
        // purchase of 1.5 USD.
        try {
            LogUtil.logDebug("facebook ad event name: fb_mobile_purchase, params : " + eventValues);
            logger.logPurchase(BigDecimal
                    .valueOf(Double.parseDouble(amount)),Currency.getInstance(currency),
                    bundle);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("recordFBPurchase error", e);
        }
    }

    public static void trackEvent(String eventName, Map<String, Object> eventValues) {
        if (!collectionEnabled) {
            return;
        }
        Bundle parameters = new Bundle();
        if (eventValues != null) {
            for (Map.Entry<String, Object> entry : eventValues.entrySet()) {
                parameters.putString(entry.getKey(), entry.getValue() == null ? "null" :
                        entry.getValue().toString());
            }
        }
        LogUtil.logDebug("facebook ad event name: " + eventName + ", params : " + eventValues);
        // This call is not inside a try, so any exception here reaches the caller.
        logger.logEvent(eventName, parameters);
    }

    public static void setCollectionEnabled(boolean enabled) {
        LogUtil.logDebug("faceebook ad setCollectionEnable: " + enabled);
        collectionEnabled = enabled;
    }

    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
