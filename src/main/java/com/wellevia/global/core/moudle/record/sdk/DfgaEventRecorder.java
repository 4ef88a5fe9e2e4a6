/*
 * Turns the SDK's EventRecorder callbacks into uploads on DfgaPlatform, and initDfga builds the
 * DfgaConfig that registers the app with that platform. Most record methods put caller arguments
 * into a new HashMap of string keys. Some also add values looked up at call time: the device ndid
 * from DeviceUtils, the uid of the current SdkManager user, or the language suffix. Several
 * methods instead take a map from the caller and write into it. The context captured by the
 * constructor is the one piece of state, shared by every device lookup, preference read and
 * platform call here.
 */
package com.wellevia.global.core.moudle.record.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkManager;
import com.wellevia.global.core.utils.DeviceUtils;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each EventRecorder callback to DfgaPlatform as a named event with string parameters. Plain
 * events go through uploadEvent and network errors through uploadNetError, and both stamp
 * "versionCode" onto every upload. The string literals are the event names as received, so
 * renaming one starts a separate event series.
 */
public class DfgaEventRecorder implements EventRecorder {

    /**
     * Set once in the constructor and never reassigned. Every context-taking call in this class
     * passes this same instance, including DeviceUtils, LanguageUtils, PreferenceUtil,
     * ConfigResource, Constant and DfgaPlatform.
     */
    private Context context;

    public DfgaEventRecorder(){
        context = AppContextHolder.getContext();
    }

    /**
     * Like the other parameterless methods that call trackEvent, this sends a literal event name
     * whose only parameter is the versionCode that uploadEvent adds.
     */
    @Override
    public void recordCallOpenPPTipsByGame() {
        trackEvent("callopenPPTipsByGame");
    }

    @Override
    public void recordClickFastLoginButton() {
        trackEvent("clickFastLoginButton");
    }

    @Override
    public void recordClickLoginButtonOnPhoneBindingView() {
        trackEvent("clickLoginButtonOnPhoneBindingView");
    }

    @Override
    public void recordStartSdk() {
        trackEvent("startSDK");
    }

    @Override
    public void recordCallSetLanguage() {
        trackEvent("callsetLanguage");
    }

    @Override
    public void recordClickLoginButtonOnMigrateCodeLoginTipsView() {
        trackEvent("clickLoginButtonOnMigrateCodeLoginTipsView");
    }

    @Override
    public void recordCallLogout() {
        trackEvent("calllogout");
    }

    @Override
    public void recordCallOpenUserCenterBySdkView() {
        trackEvent("callopenUserCenterBySdkView");
    }

    @Override
    public void recordCallGetDeviceTokens() {
        trackEvent("callgetDeviceTokens");
    }

    @Override
    public void recordShowFastLoginView() {
        trackEvent("showFastLoginView");
    }

    @Override
    public void recordCallLoginByGame() {
        trackEvent("callloginByGame");
    }

    @Override
    public void recordOpenPhoneLoginView() {
        trackEvent("openPhoneLoginView");
    }

    @Override
    public void recordClickCancelButtonOnMigrateCodeLoginTipsView() {
        trackEvent("clickCancelButtonOnMigrateCodeLoginTipsView");
    }

    @Override
    public void recordCallOpenAIHelpFaqs() {
        trackEvent("callopenAIHelpFAQS");
    }

    @Override
    public void recordLoginBegin() {
        trackEvent("loginBegin");
    }

    @Override
    public void recordClickLoginButtonOnPhoneLoginView() {
        trackEvent("clickLoginButtonOnPhoneLoginView");
    }

    @Override
    public void recordCallOpenAIHelpElva() {
        trackEvent("callopenAIHelpElva");
    }

    @Override
    public void recordClickTermsButton() {
        trackEvent("clickTermsButton");
    }

    @Override
    public void recordClickDeviceButton() {
        trackEvent("clickDeviceButton");
    }

    /**
     * Each call builds a new map because uploadEvent writes "versionCode" into the map it is
     * given. A shared map would carry values from one event into the next.
     */
    private void trackEvent(String eventKey){
        // Capacity 1 is only a sizing hint. uploadEvent still adds "versionCode", and the map
        // grows as needed.
        uploadEvent(eventKey, new HashMap<String,String>(1));
    }

    /**
     * Picks the event name from type and fills a five-slot set of parameters. For example, type 2
     * with a logged-in user sends getAnnouncementAfterLogin with uid, ndid, language, ostype and
     * versionCode. Every other value, including 0 and negatives, sends getAnnouncementBeforeLogin
     * without uid, so that event has four entries.
     */
    @Override
    public void recordGetAnnouncement(int type) {
        // All three values are read before the branch, so both event names carry identical ndid,
        // language and ostype entries.
        String osType = String.valueOf(DeviceUtils.getOsType());
        String ndid = DeviceUtils.getNdid(context);
        // The language code from LanguageUtils.getLanguage is turned into a suffix form before it
        // is sent, so the "language" entry holds that suffix rather than the raw language value.
        String languageSuffix = LanguageUtils.getLanguageSuffix(LanguageUtils.getLanguage(context));

        Map<String,String> paramsMap = new HashMap<>(16);

        String eventKey;

        // type 2: announcement requested after login
        if(type == 2){
            eventKey = "getAnnouncementAfterLogin";
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            // A missing user does not change the event name. The after-login event is still sent,
            // just without a uid key, and the debug log is the only record of the gap.
            if(userInfo != null){
                paramsMap.put("uid", userInfo.getUid());
            }else{
                LogUtil.logDebug(" getAnnouncement minor error: call after login gerAnnouncement, but userinfo is null");
            }
        }else{
            eventKey = "getAnnouncementBeforeLogin";
        }
        paramsMap.put("ndid", ndid);
        paramsMap.put("language", languageSuffix);
        paramsMap.put("ostype", osType);
        uploadEvent( eventKey, paramsMap);
    }

    @Override
    public void recordClickDeleteDeviceButton(String result) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("result", result);
        uploadEvent("clickDeleteDeviceButton", paramsMap);
    }

    /**
     * Passing a null error makes the isEmpty check in recordNdidErrorEvent skip the "error" key,
     * so the upload holds only ndid and versionCode.
     */
    @Override
    public void recordNdidEvent(String eventKey) {
        recordNdidErrorEvent(eventKey, (String) null);
    }

    @Override
    public void recordCallShareOtherPlatforms(String key1) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("type", key1);
        uploadEvent("callShareOtherPlatforms", paramsMap);
    }

    @Override
    public void recordNewLogin(String uid) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        uploadEvent("New_Login", paramsMap);
    }

    @Override
    public void recordDisagreePushTerms(String uid) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        uploadEvent("disagreePushTerms", paramsMap);
    }

    @Override
    public void recordAgreePushTerms(String uid) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        uploadEvent("agreePushTerms", paramsMap);
    }

    @Override
    public void recordClickChangePasswordButton(String uid) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        uploadEvent("clickChangePasswordButton", paramsMap);
    }

    @Override
    public void recordObbUnmatch(String errorMsg) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("result", errorMsg);
        uploadEvent("obbUnmatch", paramsMap);
    }

    /**
     * Accepts any event name from the caller and sends it with no parameters beyond versionCode,
     * the same path the fixed-name methods take.
     */
    @Override
    public void recordEvent(String eventKey) {
        trackEvent(eventKey);
    }

    @Override
    public void recordLoginSdk(String uid) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        uploadEvent("loginSDK", paramsMap);
    }

    @Override
    public void recordClickSetPasswordButtonOnUserCenter(String uid) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        uploadEvent("clickSetPasswordButtonOnUserCenter", paramsMap);
    }

    @Override
    public void recordShowNewGuestView(String key1, String key2) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("type", key1);
        paramsMap.put("uid", key2);
        uploadEvent("showNewGuestView", paramsMap);
    }

    /**
     * The first argument is not a map entry but a suffix of the event name: "X" gives
     * invalidProductIdToX. A null suffix becomes "invalidProductIdTonull" through Java string
     * concatenation.
     */
    @Override
    public void recordInvalidProductId(String key1, String key2) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("products", key2);
        uploadEvent("invalidProductIdTo" + key1, paramsMap);
    }

    @Override
    public void recordGetAdid(String key1, String key2) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("adid", key1);
        paramsMap.put("time", key2);
        uploadEvent("getAdid", paramsMap);
    }

    /**
     * Routes through recordNetErrorWithParams with no map. errorInfo therefore reaches
     * DfgaPlatform as the error code argument, and uploadNetError supplies the versionCode-only
     * map.
     */
    @Override
    public void recordNetError(String eventKey, String errorInfo) {
        recordNetErrorWithParams(eventKey, errorInfo, (Map<String, String>) null);
    }

    /**
     * The caller chooses the event name, and errorInfo is stored under "result" rather than
     * "error", unlike the ndid and uid error variants.
     */
    @Override
    public void recordEventResult(String eventKey, String errorInfo) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("result", errorInfo);
        uploadEvent(eventKey, paramsMap);
    }

    @Override
    public void recordClickDeleteGuestButton(String uid, String ndid) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("uid", uid);
        paramsMap.put("ndid", ndid);
        uploadEvent("clickdeleteGuestButton", paramsMap);
    }

    /**
     * Builds the platform configuration from app resources, preferences and domain helpers, then
     * hands it to DfgaPlatform. The caller's callback is given to the builder as the UUID callback
     * and is not invoked here.
     */
    @Override
    public void initDfga(@NonNull IDfgaCommonCallback<String> callback) {
        // The "appId" resource string must parse as a decimal int. Otherwise Integer.parseInt
        // throws NumberFormatException and initAppInfo is never reached. The parsed value is used
        // for both setAppId and setOneAppId.
        int appid = Integer.parseInt(ConfigResource.getString(context, "appId"));
        // The same platform string is used twice below: as text for setPlatform, and parsed with
        // Integer.valueOf for setChannelId. A non-numeric platform therefore throws
        // NumberFormatException before build.
        String platform = Constant.getPlatform(context);

        // Task id 4 must match the 4 passed in uploadEvent and uploadNetError, so events are sent
        // under the task configured here.
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(4)
                .setAppId(appid)
                .setOneAppId(appid)
                .setChannelId(Integer.valueOf(platform))
                .setPlatform(platform)
                .setMediaId(Constant.getMediaId(context))
                .setTaskVersion("3.1.0")
                .setAccessType(AccessType.OVERSEA)
                .setAdId(PreferenceUtil.getStringValue(context, "preference_param_advertising_id"))
                .setAfId(PreferenceUtil.getStringValue(context, "preference_param_appsflyer_id"))
                .setClientLogDomain(DomainUtils.getClientLogDomain())
                .setLogxDomain(DomainUtils.getLogxDomain())
                .setOnGetUUID(callback)
                .setDebugMode(LogUtil.isLogEnabled());

        // Debug mode in the built config follows LogUtil.isLogEnabled at the moment of this call.
        // A later change to logging does not reach the platform unless initDfga runs again.
        DfgaPlatform.getInstance().initAppInfo(context, builder.build());
    }

    /**
     * ndid is always looked up and added, while uid is added only when non-empty. For example, uid
     * "" yields {ndid, versionCode} and uid "u" yields {ndid, uid, versionCode}.
     */
    @Override
    public void recordNdidUidEvent(String eventKey, String uid) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("ndid", DeviceUtils.getNdid(context));
        if(!TextUtils.isEmpty(uid)){
            paramsMap.put("uid", uid);
        }
        uploadEvent(eventKey, paramsMap);
    }

    @Override
    public void recordShareOtherPlatformsResult(String key, String result) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("type", key);
        paramsMap.put("result", result);
        uploadEvent("shareOtherPlatformsResult", paramsMap);
    }

    /**
     * Both entry points for ndid events end here. The "error" key appears only for non-empty
     * errorInfo, so null and "" are treated alike.
     */
    @Override
    public void recordNdidErrorEvent(String eventKey, String errorInfo) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("ndid", DeviceUtils.getNdid(context));
        if(!TextUtils.isEmpty(errorInfo)){
            paramsMap.put("error", errorInfo);
        }
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * Delegates with a null error, so the map holds uid, put even when null or empty, plus
     * versionCode.
     */
    @Override
    public void recordUserEvent(String eventKey, String uid) {
        recordUserEventWithError(eventKey, uid, null);
    }

    @Override
    public void recordOpenTermsViewWhenLogin(String key1, String key2) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("url", key1);
        paramsMap.put("result", key2);
        uploadEvent("openTermsViewWhenLogin", paramsMap);
    }

    /**
     * As with the other "...To" methods, the first argument only completes the event name
     * (finishGetProductsTo plus suffix) and never appears as a parameter.
     */
    @Override
    public void recordFinishGetProducts(String suffix, String key2) {
        Map<String,String> paramsMap = new HashMap<>(1);
        paramsMap.put("products", key2);
        uploadEvent("finishGetProductsTo" + suffix, paramsMap);
    }

    @Override
    public void recordDeleteGuest(String uid, String ndid) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("uid", uid);
        paramsMap.put("ndid", ndid);
        uploadEvent("deleteGuest", paramsMap);
    }

    @Override
    public void recordClickCancelButton(String key1, String key2) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("type", key1);
        paramsMap.put("uid", key2);
        uploadEvent("clickCancelButton", paramsMap);
    }

    @Override
    public void recordOptionalUidEvent(String eventKey, String uid) {
        Map<String,String> paramsMap = new HashMap<>(2);
        // With an empty uid the map stays empty until uploadEvent adds "versionCode".
        if(!TextUtils.isEmpty(uid)){
            paramsMap.put("uid", uid);
        }
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * Delegates with a null error, giving uid and versionCode only.
     */
    @Override
    public void recordUidEvent(String eventKey, String uid) {
        recordUidEventWithError(eventKey, uid, null);
    }

    @Override
    public void recordOpenTermsSubpageView(String key1, String key2) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("url", key1);
        paramsMap.put("result", key2);
        uploadEvent("openTermsSubpageView", paramsMap);
    }

    @Override
    public void recordBeginGetProducts(String key1, String key2) {
        Map<String,String> paramsMap = new HashMap<>(1);
        paramsMap.put("products", key2);
        uploadEvent("beginGetProductsTo" + key1, paramsMap);
    }

    @Override
    public void recordInvalidateShareCode(String errorInfo) {
        Map<String,String> paramsMap = new HashMap<>(16);
        paramsMap.put("result", errorInfo);
        uploadEvent("invalidateShareCode", paramsMap);
    }

    /**
     * The key is spelled "ShareCode" exactly as in recordCreateShareCode. HashMap keys are case
     * sensitive, so "shareCode" would arrive as a different parameter. The three entries plus
     * versionCode exceed the capacity hint of 2, and the map simply grows.
     */
    @Override
    public void recordGetShareCode(String uid, String shareCode, String imageUrl) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        paramsMap.put("ShareCode", shareCode);
        paramsMap.put("imageUrl", imageUrl);
        uploadEvent("getShareCode", paramsMap);
    }

    @Override
    public void recordSlowPayToFlexion(String key1, String key2, String key3) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("productid", key2);
        paramsMap.put("uid", key3);
        uploadEvent("slowPayToFlexion", paramsMap);
    }

    @Override
    public void recordClickCreateButton(String type, String uid, String result) {
        Map<String,String> paramsMap = new HashMap<>(4);
        paramsMap.put("type", type);
        paramsMap.put("uid", uid);
        paramsMap.put("result", result);
        uploadEvent("clickCreateButton", paramsMap);
    }

    @Override
    public void recordClickUnbindThirdButton(String uid, String ndid, String type) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("uid", uid);
        paramsMap.put("ndid", ndid);
        paramsMap.put("type", type);
        uploadEvent("clickunbindThirdButton", paramsMap);
    }

    @Override
    public void recordQueryProductError(String key1, String key2, String key3) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("products", key2);
        paramsMap.put("errorCode", key3);
        uploadEvent("queryProductErrorTo" + key1, paramsMap);
    }

    @Override
    public void recordSupplementOrder(String key1, String key2, String key3) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("productid", key2);
        paramsMap.put("uid", key3);
        uploadEvent("supplementOrderTo" + key1, paramsMap);
    }

    /**
     * Unlike recordOptionalUidEvent, uid is stored unconditionally, so a null or empty uid is
     * still sent under the "uid" key. Only the error entry depends on isEmpty.
     */
    @Override
    public void recordUidEventWithError(String eventKey, String uid, String errorInfo) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        if(!TextUtils.isEmpty(errorInfo)){
            paramsMap.put("error", errorInfo);
        }
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * Builds the same map as recordUidEventWithError: uid always, error only when non-empty. The
     * two entry points differ only by name.
     */
    @Override
    public void recordUserEventWithError(String eventKey, String uid, String errorInfo) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("uid", uid);
        if(!TextUtils.isEmpty(errorInfo)){
            paramsMap.put("error", errorInfo);
        }
        uploadEvent(eventKey, paramsMap);
    }

    @Override
    public void recordUnbindThird(String key1, String key2, String key3) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("uid", key1);
        paramsMap.put("ndid", key2);
        paramsMap.put("type", key3);
        uploadEvent("unbindThird", paramsMap);
    }

    /**
     * The error message is stored under "error". The argument order differs from
     * recordLoginSuccessSdk, where uid sits between type and loginway.
     */
    @Override
    public void recordLoginFailSdk(String type, String loginway, String errorMsg) {
        Map<String,String> paramsMap = new HashMap<>(4);
        paramsMap.put("type", type);
        paramsMap.put("loginway", loginway);
        paramsMap.put("error", errorMsg);
        uploadEvent("loginFailSDK", paramsMap);
    }

    @Override
    public void recordLoginSuccessSdk(String type, String uid, String loginway) {
        Map<String,String> paramsMap = new HashMap<>(4);
        paramsMap.put("type", type);
        paramsMap.put("loginway", loginway);
        paramsMap.put("uid", uid);
        uploadEvent("loginSuccessSDK", paramsMap);

    }

    /**
     * The shared sink for ordinary events. A null map is replaced by a new one, so callers may
     * pass null. A non-null map is written into directly, which means the caller's own map gains
     * versionCode.
     */
    private void uploadEvent(String eventKey, Map<String,String> paramsMap){
        if(paramsMap == null){
            paramsMap = new HashMap<>(1);
        }
        // put replaces any "versionCode" the caller already set, so the device's version code
        // always wins. For example, a caller map {versionCode=1} is sent with the value
        // DeviceUtils returns.
        paramsMap.put("versionCode", String.valueOf(DeviceUtils.getVersionCode(context)));
        LogUtil.logDebug("dfga event name: " + eventKey + ", params: " + paramsMap);
        // The task id passed here must stay equal to the one set in initDfga.
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventKey, paramsMap);
    }

    @Override
    public void recordCreateShareCode(String shareCode, String imageUrl) {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("ShareCode", shareCode);
        paramsMap.put("imageUrl", imageUrl);
        uploadEvent("createShareCode", paramsMap);
    }

    /**
     * The five positional arguments map in order to result, deviceName, lastLoginTime, osType and
     * deletedNdid. Reordering the call arguments silently swaps the values sent under these keys.
     */
    @Override
    public void recordDisableDeviceShareCode(String key1, String key2, String key3, String key4, String key5) {
        Map<String,String> paramsMap = new HashMap<>(16);
        paramsMap.put("result", key1);
        paramsMap.put("deviceName", key2);
        paramsMap.put("lastLoginTime", key3);
        paramsMap.put("osType", key4);
        paramsMap.put("deletedNdid", key5);
        uploadEvent("disableDeviceShareCode", paramsMap);
    }

    /**
     * The caller's map goes straight to uploadEvent. Null is accepted, and a non-null map is left
     * holding versionCode after the call.
     */
    @Override
    public void recordEventWithParams(String eventKey, Map<String, String> paramsMap) {
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * The uid is taken from the current SdkManager user only when both the user and the uid are
     * present. type is added only when non-empty, while amount is always sent. For example, no
     * user, type "" and amount 0 give {amount="0", versionCode}.
     */
    @Override
    public void recordAmountEvent(String eventKey, String type, int amount) {
        Map<String,String> paramsMap = new HashMap<>(4);
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getUid())){
            paramsMap.put("uid", userInfo.getUid());
        }
        if(!TextUtils.isEmpty(type)){
            paramsMap.put("type", type);
        }
        // amount is converted with String.valueOf, so negative values arrive with a leading minus
        // sign, for example "-5".
        paramsMap.put("amount", String.valueOf(amount));
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * zone completes the event name (payTo plus zone) and is not stored as a parameter. The other
     * five arguments are sent in order as productid, uid, orderid, result and errorCode.
     */
    @Override
    public void recordPay(String zone, String key2, String key3, String key4, String key5, String key6) {
        Map<String,String> paramsMap = new HashMap<>(6);
        paramsMap.put("productid", key2);
        paramsMap.put("uid", key3);
        paramsMap.put("orderid", key4);
        paramsMap.put("result", key5);
        paramsMap.put("errorCode", key6);
        uploadEvent("payTo" + zone, paramsMap);
    }

    /**
     * This mirrors uploadEvent, null handling and "versionCode" stamping included, but sends
     * through uploadNetError. That call takes the error code and message as separate arguments
     * rather than as map entries.
     */
    private void uploadNetError(String eventKey, String errorCode, String errorMsg, Map<String,String> paramsMap) {
        if(paramsMap == null){
            paramsMap = new HashMap<>(1);
        }
        paramsMap.put("versionCode", String.valueOf(DeviceUtils.getVersionCode(context)));
        LogUtil.logDebug("RecorderForBase--- eventKey : uploadNetError, params :" + paramsMap);
        // The last two string arguments are fixed literals, so every net error reports the same
        // values there whatever the caller passes.
        DfgaPlatform.getInstance().uploadNetError(context, 4, eventKey, errorCode, errorMsg,
                "retrofit", "2.4.0", paramsMap);
    }

    @Override
    public void recordQueryNoConsumeError(String key1, String key2, String key3) {
        Map<String,String> paramsMap = new HashMap<>(3);
        paramsMap.put("productid", key2);
        paramsMap.put("error", key3);
        uploadEvent("queryNoConsumeErrorTo" + key1, paramsMap);
    }

    /**
     * All three entries are optional and added only when non-empty. For example, errorInfo null,
     * uid "u" and type "" send {uid, versionCode}. If all three are empty, the upload carries
     * versionCode alone.
     */
    @Override
    public void recordErrorUidTypeEvent(String eventKey, String uid, String errorInfo, String type) {
        Map<String,String> paramsMap = new HashMap<>(5);
        if(!TextUtils.isEmpty(errorInfo)){
            paramsMap.put("error", errorInfo);
        }
        if(!TextUtils.isEmpty(uid)){
            paramsMap.put("uid", uid);
        }
        if(!TextUtils.isEmpty(type)){
            paramsMap.put("type", type);
        }
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * params must be non-null because put is called on it directly. The caller's map is changed:
     * "url" replaces any existing entry under that key, and uploadEvent then adds versionCode.
     */
    @Override
    public void recordSlowRequest(String url, Map<String, String> params) {
        params.put("url", url);
        uploadEvent("sdkSlowRequest", params);
    }

    /**
     * key1 completes the event name, sent as conformOrderTo plus key1, and is not a parameter.
     */
    @Override
    public void recordConfirmOrder(String key1, String key2, String key3, String key4, String key5) {
        Map<String,String> paramsMap = new HashMap<>(5);
        paramsMap.put("productid", key2);
        paramsMap.put("uid", key3);
        paramsMap.put("result", key4);
        paramsMap.put("errorMsg", key5);
        uploadEvent("conformOrderTo" + key1, paramsMap);
    }

    @Override
    public void recordDeleteOrder(String zone, String key2, String key3, String key4, String key5, String key6) {
        Map<String,String> paramsMap = new HashMap<>(6);
        paramsMap.put("productid", key2);
        paramsMap.put("uid", key3);
        paramsMap.put("orderid", key4);
        paramsMap.put("result", key5);
        paramsMap.put("errorCode", key6);
        uploadEvent("deleteTo" + zone, paramsMap);
    }

    /**
     * Unlike recordNetError, this goes through uploadEvent under the fixed name sdkNetworkError,
     * so the error code and message travel as map entries. These writes land in the caller's
     * non-null map and overwrite any existing url, errorCode or errorMsg keys.
     */
    @Override
    public void recordNetworkError(String url, String errorCode, String errorMsg, Map<String, String> params) {
        params.put("url", url);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        uploadEvent("sdkNetworkError", params);
    }

    /**
     * The "type" key is set to "APJ" only when isApj is true. A false flag leaves the key absent
     * rather than sending a false value.
     */
    @Override
    public void recordErrorEventWithApj(String eventKey, String errorInfo, String uid, boolean isApj) {
        Map<String,String> paramsMap = new HashMap<>(5);
        if(!TextUtils.isEmpty(errorInfo)){
            paramsMap.put("error", errorInfo);
        }
        if(!TextUtils.isEmpty(uid)){
            paramsMap.put("uid", uid);
        }
        if(isApj){
            paramsMap.put("type", "APJ");
        }
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * Passes an empty message, so the error code and the optional map carry all caller detail to
     * uploadNetError.
     */
    @Override
    public void recordNetErrorWithParams(String eventKey, String errorCode, Map<String, String> params) {
        uploadNetError(eventKey, errorCode, "", params);
    }

    /**
     * Same as recordErrorEventWithApj minus the error entry. uid is optional, and "type" appears
     * only as "APJ".
     */
    @Override
    public void recordUidEventWithApj(String eventKey, String uid, boolean isApj) {
        Map<String,String> paramsMap = new HashMap<>(4);
        if(!TextUtils.isEmpty(uid)){
            paramsMap.put("uid", uid);
        }
        if(isApj){
            paramsMap.put("type", "APJ");
        }
        uploadEvent(eventKey, paramsMap);
    }

    /**
     * A null map is replaced by a new one. A non-null caller map is written into and also receives
     * versionCode downstream.
     */
    @Override
    public void recordUserInfoEvent(String eventKey, Map<String, String> paramsMap) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if(paramsMap == null){
            paramsMap = new HashMap<>(16);
        }
        // When a user exists, the SdkManager uid overwrites any "uid" the caller supplied. When
        // there is no user, a caller-supplied uid is left as is. The uid is stored without the
        // emptiness check that recordAmountEvent applies.
        if(userInfo != null){
            paramsMap.put("uid", userInfo.getUid());
        }
        uploadEvent(eventKey, paramsMap);
    }

    @Override
    public void recordClickHelpButton() {
        trackEvent("clickHelpButton");
    }

    /**
     * Forwards the restart to DfgaPlatform with the stored context. No event is recorded.
     */
    @Override
    public void onRestart() {
        DfgaPlatform.getInstance().onRestart(context);
    }

    /**
     * This event sends only the device ndid, looked up at call time, plus versionCode. The same
     * pattern is used for the reCAPTCHA success, config failure and interface retry events.
     */
    @Override
    public void recordShowReCaptchaV2View() {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("ndid", DeviceUtils.getNdid(context));
        uploadEvent("showreCAPTCHAV2View", paramsMap);
    }

    @Override
    public void recordClickRestoreAccountButtonOnRestoreAccountView() {
        trackEvent("clickRestoreAccountButtonOnRestoreAccountView");
    }

    @Override
    public void recordOpenPhoneBindingView() {
        trackEvent("openPhoneBindingView");
    }

    @Override
    public void recordOpenDeviceView() {
        trackEvent("openDeviceView");
    }

    /**
     * Passing null makes uploadEvent create the map, so this sends the same versionCode-only
     * payload as trackEvent. recordLoginByShareCode and recordObbMatch use the same path.
     */
    @Override
    public void recordGetObb() {
        uploadEvent("getObb", null);
    }

    @Override
    public void recordClickSendButtonOnPhoneLoginView() {
        trackEvent("clickSendButtonOnPhoneLoginView");
    }

    @Override
    public void recordClickSaveButtonOnMigrateCodeView() {
        trackEvent("clickSaveButtonOnMigrateCodeView");
    }

    @Override
    public void recordShowUserCenterView() {
        trackEvent("showUserCenterView");
    }

    @Override
    public void recordOpenHelpView() {
        trackEvent("openHelpView");
    }

    @Override
    public void recordClickDeleteTokenButton() {
        trackEvent("clickDeleteTokenButton");
    }

    @Override
    public void recordOpenOtherSettingsView() {
        trackEvent("openOtherSettingsView");
    }

    @Override
    public void recordCallOpenTermsByGame() {
        trackEvent("callopenTermsByGame");
    }

    @Override
    public void recordReCaptchaV2Success() {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("ndid", DeviceUtils.getNdid(context));
        uploadEvent("reCAPTCHAV2Success", paramsMap);
    }

    @Override
    public void recordCallNewGuestLoginByGame() {
        trackEvent("callnewGuestLoginByGame");
    }

    @Override
    public void recordClickNewGuestButton() {
        trackEvent("clickNewGuestButton");
    }

    @Override
    public void recordClickAgreeAllButton() {
        trackEvent("clickAgreeAllButton");
    }

    @Override
    public void recordShowTermsTips() {
        trackEvent("showTermsTips");
    }

    @Override
    public void recordShowBindView() {
        trackEvent("showBindView");
    }

    @Override
    public void recordOpenCustomerService() {
        trackEvent("openCustomerService");
    }

    @Override
    public void recordGetConfigV2Failed() {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("ndid", DeviceUtils.getNdid(context));
        uploadEvent("getConfigV2Failed", paramsMap);
    }

    @Override
    public void recordOpenFastLoginListView() {
        trackEvent("openFastLoginListView");
    }

    @Override
    public void recordCallGuestBindThirdByGame() {
        trackEvent("callguestBindThirdByGame");
    }

    @Override
    public void recordClickChangeAccountButton() {
        trackEvent("clickChangeAccountButton");
    }

    @Override
    public void recordClickPPTipsOnLoginPage() {
        trackEvent("clickPPTipsOnLoginPage");
    }

    @Override
    public void recordClickSetMigrateCodeButton() {
        trackEvent("clickSetMigrateCodeButton");
    }

    @Override
    public void recordClickSendButtonOnPhoneBindingView() {
        trackEvent("clickSendButtonOnPhoneBindingView");
    }

    @Override
    public void recordCallThirdLoginByGame() {
        trackEvent("callthirdLoginByGame");
    }

    @Override
    public void recordCallGetLocalLanguages() {
        trackEvent("callgetLocalLanguages");
    }

    @Override
    public void recordStartGame() {
        trackEvent("startGame");
    }

    @Override
    public void recordClickFastOtherLoginButton() {
        trackEvent("clickFastOtherLoginButton");
    }

    @Override
    public void recordClickInterfaceRetryButton() {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("ndid", DeviceUtils.getNdid(context));
        uploadEvent("clickInterfaceRetryButton", paramsMap);
    }

    @Override
    public void recordClickLoginButtonOnMigrateCodeLoginView() {
        trackEvent("clickLoginButtonOnMigrateCodeLoginView");
    }

    @Override
    public void recordClickDeleteNowButtonOnRestoreAccountView() {
        trackEvent("clickDeleteNowButtonOnRestoreAccountView");
    }

    @Override
    public void recordClickAreaButtonOnPhoneBindingView() {
        trackEvent("clickAreaButtonOnPhoneBingingView");
    }

    @Override
    public void recordClickDeleteAccountButtonOnOtherSettingsView() {
        trackEvent("clickDeleteAccountButtonOnOtherSettingsView");
    }

    @Override
    public void recordClickOtherSettingsButton() {
        trackEvent("clickOtherSettingsButton");
    }

    @Override
    public void recordCallCheckThirdUserByGame() {
        trackEvent("callcheckThirdUserByGame");
    }

    @Override
    public void recordClickAreaButtonOnPhoneLoginView() {
        trackEvent("clickAreaButtonOnPhoneLoginView");
    }

    @Override
    public void recordLoginByShareCode() {
        uploadEvent("loginByShareCode", null);
    }

    @Override
    public void recordClickNewLoginButton() {
        trackEvent("clickNewLoginButton");
    }

    @Override
    public void recordObbMatch() {
        uploadEvent("obbMatch", null);
    }

    @Override
    public void recordClickEnterGameButton() {
        trackEvent("clickEnterGameButton");
    }

    @Override
    public void recordReCaptchaV3Success() {
        Map<String,String> paramsMap = new HashMap<>(2);
        paramsMap.put("ndid", DeviceUtils.getNdid(context));
        uploadEvent("reCAPTCHAV3Success", paramsMap);
    }

    @Override
    public void recordClickBindAccountButton() {
        trackEvent("clickBindAccountButton");
    }

    @Override
    public void recordShowLoginView() {
        trackEvent("showLoginView");
    }

    /**
     * Like the other trackEvent callers, the literal string is the event name received, and the
     * method name plays no part in what is sent.
     */
    @Override
    public void recordCallGuestLoginByGame() {
        trackEvent("callguestLoginByGame");
    }
}
