/*
 * Starts the AppsFlyer SDK with a dev key from resources and with consent data, then forwards
 * events, the customer user id and extra data to its singleton. The static collectionEnabled flag
 * is read by AdvertiseManager before any call here, and additionalData builds up across calls to
 * setAdditionalData.
 */
package com.wellevia.global.ad.recorder;

import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Appsflyer初始化
 */
public class AppsFlyerRecorder {
    private static boolean collectionEnabled = true;
    /**
     * Holds the merged extra data. Entries persist and are resent in full on each update.
     */
    private static Map<String, Object> additionalData = new HashMap<>();

    //com.appsflyer.AppsFlyerLib
    public static String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static void init(Context context, boolean isEUGdprUser,
                             boolean collectionEnabled) {
        String devKey = ConfigResource.getString(context, "af_dev_key");
        // Every attribution callback is empty, so the conversion and attribution results are
        // received but not used.
        AppsFlyerConversionListener conversionDataListener =
                new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> map) {

                    }

                    @Override
                    public void onConversionDataFail(String s) {

                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> map) {

                    }

                    @Override
                    public void onAttributionFailure(String s) {

                    }
                };
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, context.getApplicationContext());

        // For a GDPR user, both consent arguments take the collectionEnabled value; for example,
        // false gives a consent with both set to false. Other users get non-GDPR consent. Consent
        // is set after init and before start.
        AppsFlyerConsent consent = isEUGdprUser ? AppsFlyerConsent.forGDPRUser(collectionEnabled, collectionEnabled) :
                AppsFlyerConsent.forNonGDPRUser();
        AppsFlyerLib.getInstance().setConsentData(consent);
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(LogUtil.isLogEnabled());
    }

    //com.appsflyer.AppsFlyerLib
    public static void setCustomerUserId(String registerId) {
        AppsFlyerLib.getInstance().setCustomerUserId(registerId);
    }

    //com.appsflyer.AppsFlyerLib
    public static void logEvent(String eventName, Map<String, Object> eventValues) {
        LogUtil.logDebug("appsflyer ad event name: " + eventName + ", params : " + eventValues);
        // Uses the holder's context, so callers need not pass one.
        AppsFlyerLib.getInstance().logEvent(AppContextHolder.getContext(), eventName, eventValues);
    }

    //com.appsflyer.AppsFlyerLib
    public static void setAdditionalData(Map<String, Object> dataMap) {
        // putAll on the kept map means a key set earlier stays until it is overwritten, and the
        // whole merged map is handed to the SDK each time.
        additionalData.putAll(dataMap);
        AppsFlyerLib.getInstance().setAdditionalData(additionalData);
    }

    public static void setCollectionEnabled(boolean enabled) {
        LogUtil.logDebug("appflyer ad setCollectionEnable: " + enabled);
        collectionEnabled = enabled;
        // stop takes the inverse of the flag: enabled false calls stop(true), and enabled true
        // calls stop(false).
        AppsFlyerLib.getInstance().stop(!enabled, AppContextHolder.getContext());
    }

    public static boolean isCollectionEnabled() {
        return collectionEnabled;
    }
}
