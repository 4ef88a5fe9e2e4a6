package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the AppsFlyer attribution SDK (not rebuilt, no network): keeps the dev key, consent,
 * customer user id, additional data, deep-link listener and uninstall token it was given and, once started and while not stopped, the
 * events logged (each with the additional data of that moment). The AppsFlyer id is made once per
 * install, as the SDK does, and kept in the app's preferences.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerConsent consent;
    private String customerUserId;
    private Map<String, Object> additionalData = new HashMap<>();
    private boolean started;
    private boolean stopped;
    private boolean debugLog;
    private DeepLinkListener deepLinkListener;
    private String uninstallToken;
    private final List<LoggedEvent> loggedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public synchronized void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public synchronized void start(Context context) {
        // Without a dev key the SDK refuses to start.
        if (devKey == null || devKey.isEmpty()) {
            return;
        }
        started = true;
    }

    public synchronized void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = sp.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            sp.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!started || stopped) {
            return;
        }
        Map<String, Object> values = eventValues == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(eventValues);
        loggedEvents.add(new LoggedEvent(eventName, values, new HashMap<>(additionalData), customerUserId));
    }

    public synchronized void setAdditionalData(Map<String, Object> customData) {
        this.additionalData = customData == null ? new HashMap<String, Object>() : new HashMap<>(customData);
    }

    /** No deep link arrives without the SDK's servers: the listener is kept for resolveDeepLink. */
    public synchronized void subscribeForDeepLink(DeepLinkListener listener) {
        this.deepLinkListener = listener;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        this.uninstallToken = token;
    }

    public synchronized void stop(boolean shouldStop, Context context) {
        this.stopped = shouldStop;
    }

    /** Stand-in only: the SDK resolved a link (its deep_link_value) and hands it to the deep-link listener. */
    public void resolveDeepLink(String deepLinkValue) {
        DeepLinkListener listener;
        synchronized (this) {
            listener = deepLinkListener;
        }
        if (listener != null) {
            listener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(deepLinkValue)));
        }
    }

    /** Stand-in only: the events logged so far, for reading results. */
    public synchronized List<LoggedEvent> loggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }

    /** Stand-in only: one logged event as the SDK would have sent it. */
    public static class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final Map<String, Object> additionalData;
        public final String customerUserId;

        LoggedEvent(String name, Map<String, Object> values, Map<String, Object> additionalData, String customerUserId) {
            this.name = name;
            this.values = values;
            this.additionalData = additionalData;
            this.customerUserId = customerUserId;
        }
    }
}
