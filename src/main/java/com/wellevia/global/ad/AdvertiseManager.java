/*
 * Fans analytics and attribution events out to five SDK recorders through one singleton. A type
 * takes part only after its init or enable method adds it to the static enabledAdTypes set. Each
 * track call also asks that recorder's own collection flag, so a type must be both started and
 * collecting. Generic events get a per-SDK name prefix from buildEventName before dispatch. The
 * set and the recorder flags are static, so every caller sees the same state.
 */
package com.wellevia.global.ad;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.ad.recorder.AdjustRecorder;
import com.wellevia.global.ad.recorder.AppsFlyerRecorder;
import com.wellevia.global.ad.recorder.FacebookRecorder;
import com.wellevia.global.ad.recorder.FirebaseRecorder;
import com.wellevia.global.ad.recorder.TikTokRecorder;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 广告投放相关接口
 */
public class AdvertiseManager {

    /**
     * Filled only by enableAdType. Nothing in this class removes entries, so a started type stays
     * started for the life of the process.
     */
    private static final Set<Integer> enabledAdTypes = new HashSet<>();

    /**
     * adType enum
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
        /**
         * Codes 0 to 4 are the values that buildEventName and isAdTypeCollectionEnabled switch on.
         */
        int TYPE_FACEBOOK_AD = 0;
        int TYPE_FIREBASE_ANALYSIS = 1;
        int TYPE_APPSFLYER = 2;
        int TYPE_ADJUST = 3;
        int TYPE_TIKTOK = 4;
    }

    /**
     * static inner class load when first time referenced
     */
    private static class SingletonHolder {
        private static final AdvertiseManager instance = new AdvertiseManager();
    }

    /**
     * 获取广告投放实例。
     *
     * @return 实例。
     */
    public static AdvertiseManager getInstance() {
        return SingletonHolder.instance;
    }

    public void initTikTok(Context context) {
        // If LibDependsUtil.isClassAvailable reports the SDK class absent, the method only logs an
        // error and the type stays off, so later TikTok calls are skipped. The other init methods
        // below follow the same pattern.
        if (!LibDependsUtil.isClassAvailable("com.tiktok.TikTokBusinessSdk")) {
            LogUtil.logError("tiktok sdk not found");
            return;
        }
        TikTokRecorder.init(context);

        enableTikTok();
    }

    public void initFacebook(Context context) {
        if (!LibDependsUtil.isClassAvailable("com.facebook.appevents.AppEventsLogger")) {
            LogUtil.logError("facebook sdk not found");
            return;
        }
        FacebookRecorder.init(context);

        enableFacebook();
    }

    public void initFirebase(Context context) {
        if (!LibDependsUtil.isClassAvailable("com.google.firebase.analytics.FirebaseAnalytics")) {
            LogUtil.logError("firebase sdk not found");
            return;
        }
        // Firebase is given the application context rather than the caller's context.
        FirebaseRecorder.init(context.getApplicationContext());

        enableFirebase();
    }

    public void initAdjust(Context context) {
        if (!LibDependsUtil.isClassAvailable("com.adjust.sdk.Adjust")) {
            LogUtil.logError("adjust sdk not found");
            return;
        }
        AdjustRecorder.init(context);

        enableAdjust();
    }

    public boolean isAdjustSandbox() {
        // Returns false without asking the recorder while Adjust is either not started or not
        // collecting.
        if (!isAdTypeEnabled(ADType.TYPE_ADJUST)) {
            return false;
        }
        return AdjustRecorder.isSandbox();
    }

    /**
     * Unlike the init methods, this makes no SDK class check; the type is enabled as soon as
     * AppsFlyerRecorder.init returns.
     */
    public void startAppsFlyer(Context context, boolean isEUGdprUser, boolean collectionEnabled) {
        AppsFlyerRecorder.init(context, isEUGdprUser, collectionEnabled);
        enableAppsFlyer();
    }

    /**
     * 获取AppsFlyer的UID
     *
     * @return AppsFlyer UID
     */
    public String getAppsFlyerId(Context context) {
        // Returns an empty string, not null, when AppsFlyer is off.
        if (!isAdTypeEnabled(ADType.TYPE_APPSFLYER)) {
            return "";
        }
        return AppsFlyerRecorder.getAppsFlyerUid(context);
    }

    public void trackAppsFlyerPurchase(String revenue, String currency, Map<String, Object> props) {
        if (!isAdTypeEnabled(ADType.TYPE_APPSFLYER)) {
            return;
        }
        // These entries are written into the caller's map, so props must be non-null and mutable.
        // After the call, the map keeps the af_revenue and af_currency entries.
        props.put("af_revenue", revenue);
        props.put("af_currency", currency);
        AppsFlyerRecorder.logEvent("af_purchase", props);
    }

    public void trackFacebookRegistration(Map<String, Object> props) {
        if (!isAdTypeEnabled(ADType.TYPE_FACEBOOK_AD)) {
            return;
        }
        FacebookRecorder.trackEvent("fb_mobile_complete_registration", props);
    }

    public void trackFacebookCheckout(Map<String, Object> props) {
        if (!isAdTypeEnabled(ADType.TYPE_FACEBOOK_AD)) {
            return;
        }
        FacebookRecorder.trackEvent("fb_mobile_initiated_checkout", props);
    }

    /**
     * 支付统计 必须数据 key  ：  付费金额 ：price 货币类型 ：currency
     */
    public void trackFacebookPurchase(String price, String currency, Map<String, Object> props) {
        if (!isAdTypeEnabled(ADType.TYPE_FACEBOOK_AD)) {
            return;
        }
        FacebookRecorder.trackPurchase(price, currency, props);
    }

    public void trackAdjustPurchase(String amount, String currency, Map<String, Object> props) {
        if (!isAdTypeEnabled(ADType.TYPE_ADJUST)) {
            return;
        }
        AdjustRecorder.trackPurchase(amount, currency, props);
    }

    public void trackTikTokPurchase(String amount, String currency, Map<String, Object> props) {
        if (!isAdTypeEnabled(ADType.TYPE_TIKTOK)) {
            return;
        }
        TikTokRecorder.trackPurchase(amount, currency, props);
    }

    public void setAppsFlyerCustomerUserId(String registerId) {
        if (!isAdTypeEnabled(ADType.TYPE_APPSFLYER)) {
            return;
        }
        AppsFlyerRecorder.setCustomerUserId(registerId);
    }

    /**
     * 添加额外参数，会在所有事件里传递
     */
    public void setAdditionalData(Map<String, Object> dataMap) {
        // Despite the general name, only AppsFlyer receives this data, and only while it is
        // started and collecting.
        if (!isAdTypeEnabled(ADType.TYPE_APPSFLYER)) {
            return;
        }
        AppsFlyerRecorder.setAdditionalData(dataMap);
    }

    /**
     * 拼接事件
     *
     * @param eventName 原始名
     * @param adType    类型
     * @return 返回目标
     */
    public static String buildEventName(String eventName, int adType) {
        String result;
        // Example: "Create_role" becomes "fb_Create_role", "ge_Create_role", "af_Create_role" or
        // "tt_Create_role". Adjust keeps the bare name because AdjustRecorder uses it as the key
        // into the registered event tokens. An unknown type, such as 7, logs a warning and yields
        // null.
        switch (adType) {
            case ADType.TYPE_FACEBOOK_AD:
                result = "fb_" + eventName;
                break;
            case ADType.TYPE_FIREBASE_ANALYSIS:
                result = "ge_" + eventName;
                break;
            case ADType.TYPE_APPSFLYER:
                result = "af_" + eventName;
                break;
            case ADType.TYPE_ADJUST:
                result = eventName;
                break;
            case ADType.TYPE_TIKTOK:
                result = "tt_" + eventName;
                break;
            default:
                LogUtil.logWarning("AD type is error");
                result = null;
        }
        return result;
    }

    public void setAppsFlyerCollectionEnabled(Context context, boolean enabled) {
        // The collection switches check only that the type was started: isAdTypeEnabled also
        // needs collection on, which would keep a switched-off type off for good.
        if (!enabledAdTypes.contains(ADType.TYPE_APPSFLYER)) {
            return;
        }
        AppsFlyerRecorder.setCollectionEnabled(enabled);
    }

    /**
     * @param context 上下文
     * @param enabled 是否开启
     */
    public void setAdjustCollectionEnabled(Context context, boolean enabled) {
        if (!enabledAdTypes.contains(ADType.TYPE_ADJUST)) {
            return;
        }
        AdjustRecorder.setCollectionEnabled(enabled);
    }

    /**
     * @param context 上下文
     * @param enabled 是否开启
     */
    public void setFacebookCollectionEnabled(Context context, boolean enabled) {
        if (!enabledAdTypes.contains(ADType.TYPE_FACEBOOK_AD)) {
            return;
        }
        FacebookRecorder.setCollectionEnabled(enabled);
    }

    /**
     * @param context 上下文
     * @param enabled 是否开启
     */
    public void setFirebaseCollectionEnabled(Context context, boolean enabled) {
        if (!enabledAdTypes.contains(ADType.TYPE_FIREBASE_ANALYSIS)) {
            return;
        }
        // Firebase is the only recorder whose switch takes the context.
        FirebaseRecorder.setCollectionEnabled(context, enabled);
    }

    /**
     * @param context 上下文
     * @param enabled 是否开启
     */
    public void setTikTokCollectionEnabled(Context context, boolean enabled) {
        if (!enabledAdTypes.contains(ADType.TYPE_TIKTOK)) {
            return;
        }
        TikTokRecorder.setCollectionEnabled(enabled);
    }

    /**
     * 通用事件
     *
     * @param eventName 真实事件名称
     * @param props     参数
     */
    public void trackEvent(String eventName, Map<String, Object> props) {
        // Null or empty names are dropped without any error.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Only these three prefixes are checked. Because the check throws, callers must pass the
        // bare name and let buildEventName add each prefix.
        if (eventName.startsWith("af_")
                || eventName.startsWith("fb_")
                || eventName.startsWith("ge_")) {
            throw new IllegalArgumentException(
                    "eventName can't include ad sdk pre tag,must orignal event " +
                            "name ," +
                            "for example:'Create_role',not like 'ge_Create_role'! ");
        }
        // A null map is replaced by one empty map that all five dispatches share. A non-null map
        // is passed as it is to each recorder.
        Map<String, Object> eventParams = props == null ? new HashMap<String, Object>(2) :
                props;
        // Each SDK is tried on its own, in a fixed order: AppsFlyer, Facebook, Firebase, Adjust,
        // TikTok. One being off does not stop the others.
        if (isAdTypeEnabled(ADType.TYPE_APPSFLYER)) {
            AppsFlyerRecorder.logEvent(buildEventName(eventName, ADType.TYPE_APPSFLYER), eventParams);
        }
        if (isAdTypeEnabled(ADType.TYPE_FACEBOOK_AD)) {
            FacebookRecorder.trackEvent(
                    buildEventName(eventName, ADType.TYPE_FACEBOOK_AD), eventParams);
        }
        if (isAdTypeEnabled(ADType.TYPE_FIREBASE_ANALYSIS)) {
            FirebaseRecorder.logEvent(
                    buildEventName(eventName, ADType.TYPE_FIREBASE_ANALYSIS), eventParams);
        }
        if (isAdTypeEnabled(ADType.TYPE_ADJUST)) {
            AdjustRecorder.trackEvent(
                    buildEventName(eventName, ADType.TYPE_ADJUST), eventParams);
        }
        if (isAdTypeEnabled(ADType.TYPE_TIKTOK)) {
            TikTokRecorder.trackEvent(
                    buildEventName(eventName, ADType.TYPE_TIKTOK), eventParams);
        }
    }


    /**
     * This method makes no prefix check and always adds af_, so callers pass the bare name; for
     * example, "level_up" is logged as "af_level_up".
     */
    public void logAppsFlyerEvent(String eventName, Map<String, Object> eventValues) {
        if (!isAdTypeEnabled(ADType.TYPE_APPSFLYER)) {
            return;
        }
        AppsFlyerRecorder.logEvent(
                buildEventName(eventName, ADType.TYPE_APPSFLYER), eventValues);
    }

    /**
     * 启动Facebook广告跟踪
     */
    public void enableFacebook() {
        enableAdType(ADType.TYPE_FACEBOOK_AD);
    }

    /**
     * 启动FireBase
     */
    public void enableFirebase() {
        enableAdType(ADType.TYPE_FIREBASE_ANALYSIS);
    }

    /**
     * 启动TikTok
     */
    public void enableTikTok() {
        enableAdType(ADType.TYPE_TIKTOK);
    }

    /**
     * 启动AppsFlyer统计
     */
    public void enableAppsFlyer() {
        enableAdType(ADType.TYPE_APPSFLYER);
    }

    /**
     * 启动Adjust分析.
     */
    public void enableAdjust() {
        enableAdType(ADType.TYPE_ADJUST);
    }

    /**
     * 注册多个事件token
     *
     * @param eventTokens 需要所有事件的伪码 go on adjust 后台所见的token ，key 为自取 ，后期传入跟当前自取的key
     *                    ，即可完成配对
     */
    public void registerAdjustEventTokens(Map<String, String> eventTokens) {
        // Tokens are registered even when Adjust is not started; AdjustRecorder merges them into
        // its map.
        AdjustRecorder.registerEventTokens(eventTokens);
    }

    private static void enableAdType(int adType) {
        // Adding a type that is already present leaves the set unchanged, so repeating an init or
        // enable call does not duplicate anything.
        enabledAdTypes.add(adType);
    }

    private static boolean isAdTypeEnabled(int adType) {
        // Both conditions are evaluated and logged separately, so a type that is neither started
        // nor collecting logs two errors. The result is true only when both hold.
        boolean typeSuc = enabledAdTypes.contains(adType);
        boolean enableSuc = AdvertiseManager.isAdTypeCollectionEnabled(adType);
        if (!typeSuc) {
            LogUtil.logError("ad type is not support:" + adType);
        }
        if (!enableSuc) {
            LogUtil.logError("ad type is disable:" + adType);
        }

        return typeSuc && enableSuc;
    }

    public static boolean isAdTypeCollectionEnabled(int adType) {
        // Reads each recorder's static flag. Every flag starts true, so a type counts as
        // collecting until its switch is turned off. Unknown codes also count as collecting.
        switch (adType) {
            case AdvertiseManager.ADType.TYPE_FACEBOOK_AD:
                return FacebookRecorder.isCollectionEnabled();
            case AdvertiseManager.ADType.TYPE_FIREBASE_ANALYSIS:
                return FirebaseRecorder.isCollectionEnabled();
            case AdvertiseManager.ADType.TYPE_APPSFLYER:
                return AppsFlyerRecorder.isCollectionEnabled();
            case AdvertiseManager.ADType.TYPE_ADJUST:
                return AdjustRecorder.isCollectionEnabled();
            case AdvertiseManager.ADType.TYPE_TIKTOK:
                return TikTokRecorder.isCollectionEnabled();
            default:
                return true;
        }
    }
}
