/*
 * Singleton facade in which every public method except getDefault goes through modules().
 * modules() picks a side once and builds a Modules holder, and each method then calls the matching
 * method on one of that holder's seven module fields. Arguments, return values and callbacks pass
 * through untouched, and this class keeps no state beyond the chosen Modules. Methods that receive
 * an Activity, Context or Application pass it to modules() so that a first call can choose the
 * side with it; the others pass null. On the global side the seven fields are separate adapter
 * objects, while on the mainland side they are all one proxy object.
 */
package com.wellevia.one.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.DeviceInfo;
import com.wellevia.one.global.bean.DeviceTokenInfo;
import com.wellevia.one.global.bean.IpLocationInfo;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.PushStatus;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.ShareMixData;
import com.wellevia.one.global.bean.ShareMixPlatform;
import com.wellevia.one.global.bean.ShareMixType;
import com.wellevia.one.global.bean.TermConfig;
import com.wellevia.one.global.bean.TrackResState;
import com.wellevia.one.global.bean.TrackRoleInfo;
import com.wellevia.one.global.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import api.AccountPayApi;
import api.CommonFunctionApi;
import api.ComplianceBridge;
import api.DeviceApi;
import api.GameSdkApi;
import api.LifecycleApi;
import api.OneGlobalSdkCallbackApi;
import app.log.GlobalSdkManager;
import app.log.OneGlobalApi;
import app.log.SdkLogger;
import sdk.bridge.CoreApiImpl;
import sdk.bridge.GlobalCommonFunctionBridge;
import sdk.bridge.GlobalSdkAdapter;
import sdk.bridge.GlobalSdkBridge;
import sdk.bridge.GlobalSdkBridge2;
import sdk.bridge.LifecycleAdapter;
import sdk.bridge.OneGlobalComplianceBridge;

/**
 * The SDK's one entry for the game (through OneGlobalBridge and the engine activities). On first
 * use it chooses the mainland SDK or the global SDK the way GlobalSdkManager decides: mainland
 * only when the asset "oneConfig" exists and the OneSDK core class is present, global otherwise.
 * Every call is then handed on unchanged to the chosen side's module.
 */
public class OneGlobalSDK {

    /**
     * Null until the first modules() call and never reset after that, so the side chosen then
     * holds for the life of this singleton.
     */
    private Modules modules;

    /**
     * Private, so Holder.INSTANCE is the only instance.
     */
    private OneGlobalSDK() {
    }

    /**
     * The holder class is loaded on the first getDefault call, and JVM class initialization makes
     * the instance be created once even with concurrent callers.
     */
    public static OneGlobalSDK getDefault() {
        return Holder.INSTANCE;
    }

    /**
     * True when the mainland SDK was chosen. Choosing needs a context: the one GlobalSdkManager
     * holds, else the application context from AppContextHolder.
     */
    public boolean isMainlandAPI() {
        // Reads the flag kept in Modules, not GlobalSdkManager's own answer. The two differ when
        // the manager says mainland but the proxy cannot be made.
        return modules(null).mainland;
    }

    /**
     * Chooses the side once, on the first call. The context of that call (or the one already
     * known) is handed to GlobalSdkManager, which looks for the mainland config and classes.
     * Without any context the global side is taken.
     */
    private synchronized Modules modules(Context context) {
        // synchronized makes two first calls from different threads build a single Modules between
        // them. After that, every call still takes the lock just to read the field.
        if (modules == null) {
            GlobalSdkManager manager = GlobalSdkManager.getInstance();
            // A context the manager already holds wins. The argument is used only when the manager
            // has none, so later calls with other contexts change nothing.
            if (manager.getContext() == null) {
                manager.init(context != null ? context : AppContextHolder.getContext());
            }
            // If the manager still has no context after init, isMainlandApi is not asked and the
            // global side is taken.
            boolean mainland = manager.getContext() != null && manager.isMainlandApi();
            // Worked case: the oneConfig asset exists and the core class is present, so mainland
            // is true, but the proxy class fails to load. mainlandProxy then returns null, the
            // global modules are built, and the mainland flag is false.
            OneGlobalApi proxy = mainland ? mainlandProxy() : null;
            modules = proxy != null ? Modules.mainland(proxy) : Modules.global();
        }
        return modules;
    }

    /**
     * The mainland proxy, reached by class name as GlobalSdkManager reaches the OneSDK core, so
     * the global build does not need the mainland classes. When it cannot be made, the global
     * side is taken.
     */
    private static OneGlobalApi mainlandProxy() {
        try {
            // Needs an accessible no-argument constructor. A missing class, a missing constructor
            // or a constructor that throws all end up in the catch below.
            return (OneGlobalApi) Class.forName("app.json.MainLandApiProxy").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            SdkLogger.logInfo("mainland API proxy not available, its global API: " + e);
            return null;
        }
    }

    // ---- AccountPayApi ----
    public void activateDevice(Activity activity, String code, IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        // First of the account forwards. The activity goes to modules() as well as to the module,
        // so if no SDK call came before, this is the context the side is chosen with.
        modules(activity).account.activateDevice(activity, code, callback);
    }

    public void bindThirdAccount(int thirdType, IOneGlobalSDKCallback.ICommonCallback listener) {
        // Passes null, so a first call arriving here depends on GlobalSdkManager already holding a
        // context, or else on AppContextHolder's.
        modules(null).account.bindThirdAccount(thirdType, listener);
    }

    public void displayCDKeyDialog(Activity activity, String code, IOneGlobalSDKCallback.IOpenCDKeyCallback listener) {
        // The CD-key dialog result comes back as cdKeyPass or cdKeyFail, each with a code and a
        // message.
        modules(activity).account.displayCDKeyDialog(activity, code, listener);
    }

    public void exchangeActCode(Activity activity, String code, String openid, IOneGlobalSDKCallback.ICommonCallback listener) {
        modules(activity).account.exchangeActCode(activity, code, openid, listener);
    }

    public int getPayChannelId() {
        // Nothing is cached here; each call asks the account module again.
        return modules(null).account.getPayChannelId();
    }

    public void getProductList(Context context, ArrayList<String> productIds, IOneGlobalSDKCallback.IGetProductsCallback listener) {
        // The products come back through the listener; the productIds list itself is handed over
        // as is.
        modules(context).account.getProductList(context, productIds, listener);
    }

    public UserInfo getUserInfo() {
        return modules(null).account.getUserInfo();
    }

    public void getUserRoleInfoList(Activity context, int serverId, IOneGlobalSDKCallback.IGetUserRoleInfoCallback listener) {
        modules(context).account.getUserRoleInfoList(context, serverId, listener);
    }

    public void init(Activity activity, int appId, String appKey, IOneGlobalSDKCallback.IInitCallback initCallback, IOneGlobalSDKCallback.ILoginCallback loginCallback, IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {
        // The three callbacks reach the module together in one call. login() and logout() later
        // take no callbacks of their own.
        modules(activity).account.init(activity, appId, appKey, initCallback, loginCallback, logoutCallback);
    }

    public boolean isDebug() {
        // The debug flag lives in the account module. setDebug and isDebug both go there, so they
        // work on whichever side was chosen.
        return modules(null).account.isDebug();
    }

    public boolean isHasLogin() {
        return modules(null).account.isHasLogin();
    }

    public void killProcess() {
        // killProcess is forwarded like any other call; this class does not act on it itself.
        modules(null).account.killProcess();
    }

    public void login() {
        modules(null).account.login();
    }

    public void logout() {
        modules(null).account.logout();
    }

    public void openUserCenter() {
        modules(null).account.openUserCenter();
    }

    public void pay(OrderInfo orderInfo, IOneGlobalSDKCallback.IPayCallback listener) {
        // The order details and the listener go on unchanged, and results come back with the order
        // id through IPayCallback.
        modules(null).account.pay(orderInfo, listener);
    }

    public void queryActCode(Activity activity, String code, IOneGlobalSDKCallback.IQueryCDKeyCallback listener) {
        // queryActCode and activateDevice share IQueryCDKeyCallback, but each is a separate call
        // on the account module.
        modules(activity).account.queryActCode(activity, code, listener);
    }

    public void queryUserActiveQualification(Activity activity, String code, IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback) {
        modules(activity).account.queryUserActiveQualification(activity, code, callback);
    }

    public void redeemCouponCode(Activity context, String uid, String serverId, String roleId, String roleName, String token, HashMap<String, String> codes, IOneGlobalSDKCallback.IVerifyRedeemCodeCallback listener) {
        // The seven arguments and the listener are passed in the same order the game gave them.
        modules(context).account.redeemCouponCode(context, uid, serverId, roleId, roleName, token, codes, listener);
    }

    public void scanQRCode(Activity context, IOneGlobalSDKCallback.IScanResultCallback callback) {
        modules(context).account.scanQRCode(context, callback);
    }

    public void setDebug(boolean debug) {
        modules(null).account.setDebug(debug);
    }

    public void setShowActivationResultToast(boolean show) {
        modules(null).account.setShowActivationResultToast(show);
    }

    // ---- ComplianceBridge ----
    public boolean checkSelfPermission(Context context, String permissionName) {
        // Compliance forwards: permission checks, anti-addiction and user terms go to
        // OneGlobalComplianceBridge on the global side.
        return modules(context).compliance.checkSelfPermission(context, permissionName);
    }

    public void closeClipboardPermission(Context context) {
        modules(context).compliance.closeClipboardPermission(context);
    }

    public void fetchAntiAddictionInfo(Context context, IOneGlobalSDKCallback.IGetAntiAddictionCallback callback) {
        // fetchAntiAddictionInfo answers through its callback, while getAntiAddictionInfo below
        // returns a value at once. Both come from the same compliance module.
        modules(context).compliance.fetchAntiAddictionInfo(context, callback);
    }

    public AntiAddictionInfo getAntiAddictionInfo() {
        return modules(null).compliance.getAntiAddictionInfo();
    }

    public String getPermissionList(Context context) {
        // The permission list is returned as the module's String, with no parsing here.
        return modules(context).compliance.getPermissionList(context);
    }

    public void openApplicationSettings(Activity activity) {
        modules(activity).compliance.openApplicationSettings(activity);
    }

    public void openComplianceOnWebView(Activity activity) {
        modules(activity).compliance.openComplianceOnWebView(activity);
    }

    public void openUserTerm(Activity activity, TermConfig termConfig) {
        modules(activity).compliance.openUserTerm(activity, termConfig);
    }

    public void requestPermission(Activity activity, String permission, String[] permissionTips, IOneGlobalSDKCallback.IRequestPermissionCallback requestPermissionCallback) {
        // Single-permission requests go to the compliance module, whereas globalRequestPermission
        // goes to the game module. On the global side those are different objects; on the mainland
        // side they are the same proxy.
        modules(activity).compliance.requestPermission(activity, permission, permissionTips, requestPermissionCallback);
    }

    public void startAntiAddictionNotify(Context context, String orientation, String userInfo, IOneGlobalSDKCallback.ICheckAntiAddictionCallback callback) {
        // Paired with stopAntiAddictionNotify, which takes no context and so passes null to
        // modules().
        modules(context).compliance.startAntiAddictionNotify(context, orientation, userInfo, callback);
    }

    public void stopAntiAddictionNotify() {
        modules(null).compliance.stopAntiAddictionNotify();
    }

    // ---- DeviceApi ----
    public int getChannelId() {
        // Channel ids come from three modules: this one from the device module, getSubChannelId
        // from the common module and getPayChannelId from the account module.
        return modules(null).device.getChannelId();
    }

    public String getChannelMediaId() {
        return modules(null).device.getChannelMediaId();
    }

    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> callback) {
        // Both the returned string and the callback come from the device module; this class adds
        // nothing to either.
        return modules(null).device.getChannelPlatform(callback);
    }

    public DeviceInfo getDeviceInfo(Context context) {
        // getDeviceInfo passes its context both to choose the side and to the device module.
        return modules(context).device.getDeviceInfo(context);
    }

    public int getPlatformOs() {
        return modules(null).device.getPlatformOs();
    }

    public void getUserLocationInfo(Activity activity, IOneGlobalSDKCallback.IGetUserLocationInfoCallback locationCallback) {
        modules(activity).device.getUserLocationInfo(activity, locationCallback);
    }

    public void trackEvent(String eventName, HashMap<String, String> map) {
        // trackEvent takes a HashMap and trackEventAD takes any Map; each is passed on as given.
        modules(null).device.trackEvent(eventName, map);
    }

    public void trackEventAD(String eventName, Map<String, String> map) {
        modules(null).device.trackEventAD(eventName, map);
    }

    public void trackEventAddExtraDeviceInfo(HashMap<String, String> deviceInfoBundle) {
        modules(null).device.trackEventAddExtraDeviceInfo(deviceInfoBundle);
    }

    public void trackEventEnterGameScene(Context context, String scene, int loadTime, HashMap<String, String> map) {
        // Only entering a scene takes a context. trackEventExitGameScene takes none and passes
        // null to modules().
        modules(context).device.trackEventEnterGameScene(context, scene, loadTime, map);
    }

    public void trackEventExitGameScene() {
        modules(null).device.trackEventExitGameScene();
    }

    public void trackEventRoleCreate(TrackRoleInfo role, String ip, String port) {
        // The role events share a TrackRoleInfo argument. Create, login and login error also pass
        // the server ip and port as strings.
        modules(null).device.trackEventRoleCreate(role, ip, port);
    }

    public void trackEventRoleLogin(TrackRoleInfo role, String ip, String port) {
        modules(null).device.trackEventRoleLogin(role, ip, port);
    }

    public void trackEventRoleLoginError(TrackRoleInfo role, String ip, String port, String errorCode, String errorMsg) {
        modules(null).device.trackEventRoleLoginError(role, ip, port, errorCode, errorMsg);
    }

    public void trackEventRoleLogout(TrackRoleInfo role) {
        modules(null).device.trackEventRoleLogout(role);
    }

    public void trackEventRoleUpdate(TrackRoleInfo role) {
        modules(null).device.trackEventRoleUpdate(role);
    }

    public void trackGameGetServerListEvent(TrackResState resState, String url, String errorCode, String errorInfo) {
        // The resource events take a TrackResState plus the url and error details, all forwarded
        // unchanged.
        modules(null).device.trackGameGetServerListEvent(resState, url, errorCode, errorInfo);
    }

    public void trackGameResDecEvent(TrackResState resState, String errorMsg) {
        modules(null).device.trackGameResDecEvent(resState, errorMsg);
    }

    public void trackGameResReqEvent(TrackResState resState, String url, String errorCode, String errorInfo) {
        modules(null).device.trackGameResReqEvent(resState, url, errorCode, errorInfo);
    }

    public void trackGameUpdateAssetEvent(TrackResState resState, String url, String errorCode, String errorInfo) {
        modules(null).device.trackGameUpdateAssetEvent(resState, url, errorCode, errorInfo);
    }

    // ---- CommonFunctionApi ----
    public void callCommonFunction(String function, HashMap<String, Object> json, IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        // Common-function forwards go to GlobalCommonFunctionBridge on the global side; the
        // function name and argument map reach it unchanged.
        modules(null).common.callCommonFunction(function, json, callCallback);
    }

    public String getBIName() {
        return modules(null).common.getBIName();
    }

    public void getBoundPhone(IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        modules(null).common.getBoundPhone(callCallback);
    }

    public void getIpInfo(Context context, String ip, IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callback) {
        // The ip string and context go to the common module, and the location arrives as an
        // IpLocationInfo through the callback.
        modules(context).common.getIpInfo(context, ip, callback);
    }

    public int getSubChannelId() {
        return modules(null).common.getSubChannelId();
    }

    public String getUserIP() {
        return modules(null).common.getUserIP();
    }

    public boolean isSupportedCommonFunction(String function) {
        // Lets the game ask the common module whether a function name is supported before calling
        // callCommonFunction with it.
        return modules(null).common.isSupportedCommonFunction(function);
    }

    public void showWmPassport(IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        modules(null).common.showWmPassport(callCallback);
    }

    public void verifyPhone(IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        modules(null).common.verifyPhone(callCallback);
    }

    // ---- GameSdkApi ----
    public void announcementAfterLogin(Activity unityActivity, int appId, String playerId, String languageTag, IOneGlobalSDKCallback.OnGetAnnouncementCallback listener) {
        // Game forwards go to GlobalSdkBridge on the global side; appId, playerId and languageTag
        // reach the module unchanged.
        modules(unityActivity).game.announcementAfterLogin(unityActivity, appId, playerId, languageTag, listener);
    }

    public void announcementBeforeLogin(Activity unityActivity, int appId, IOneGlobalSDKCallback.OnGetAnnouncementCallback listener) {
        modules(unityActivity).game.announcementBeforeLogin(unityActivity, appId, listener);
    }

    public boolean examinStatus(Context context) {
        return modules(context).game.examinStatus(context);
    }

    public Map<String, String> getDFUniqueIDs(Context context) {
        // Returns the module's map as is, so an empty or null result reaches the game unchanged.
        return modules(context).game.getDFUniqueIDs(context);
    }

    public void getDeviceTokens(Context unityActivity, IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>> gameCallback) {
        modules(unityActivity).game.getDeviceTokens(unityActivity, gameCallback);
    }

    public List<Locale> getLocalLanguages(Context context) {
        return modules(context).game.getLocalLanguages(context);
    }

    public String getRenderConfigFilePath(Activity activity) {
        return modules(activity).game.getRenderConfigFilePath(activity);
    }

    public float getScreenBrightness(Activity activity) {
        return modules(activity).game.getScreenBrightness(activity);
    }

    public void globalRequestPermission(Activity activity, boolean isWiFiMode, String[] permissionArray, LinkedHashMap<String, String> permission, IOneGlobalSDKCallback.IPermissionCallback gameCallback) {
        // isWiFiMode, the permission array and the ordered permission map are forwarded together.
        // Results come back as three lists through IPermissionCallback.
        modules(activity).game.globalRequestPermission(activity, isWiFiMode, permissionArray, permission, gameCallback);
    }

    public void guestLoginByGame(Context context) {
        modules(context).game.guestLoginByGame(context);
    }

    public void inAppRequestStoreReview(Activity unityActivity, IOneGlobalSDKCallback.ICommonCallback callBack) {
        modules(unityActivity).game.inAppRequestStoreReview(unityActivity, callBack);
    }

    public void loginByGame(Context context, String lastUid, String accessToken, int thirdTypeCode) {
        // The game-driven logins (loginByGame, thirdLoginByGame and guestLoginByGame) go to the
        // game module, while login() goes to the account module.
        modules(context).game.loginByGame(context, lastUid, accessToken, thirdTypeCode);
    }

    public void openAIHelpChat(Activity activity, String liu, String code, String extraInfo, IOneGlobalSDKCallback.IOpenAIHelpCallback callback) {
        modules(activity).game.openAIHelpChat(activity, liu, code, extraInfo, callback);
    }

    public void openAIHelpFAQ(Activity activity, String liu, String code, String extraInfo, IOneGlobalSDKCallback.IOpenAIHelpCallback callback) {
        modules(activity).game.openAIHelpFAQ(activity, liu, code, extraInfo, callback);
    }

    public void openCommunityByGameWithType(Activity activity, int type, long timeZero, boolean isLoadWorld, IOneGlobalSDKCallback.INaverGameCallback callback) {
        modules(activity).game.openCommunityByGameWithType(activity, type, timeZero, isLoadWorld, callback);
    }

    public void openCustomerService(Activity activity, String title, String content, String orderNo, boolean isTCG) {
        modules(activity).game.openCustomerService(activity, title, content, orderNo, isTCG);
    }

    public void openUrlByGame(Activity activity, String url, boolean isTCG) {
        modules(activity).game.openUrlByGame(activity, url, isTCG);
    }

    public void recoverScreenBrightness(Activity activity) {
        // The screen brightness calls (get, set, recover and the permanent-state switch) all go to
        // the game module with the activity.
        modules(activity).game.recoverScreenBrightness(activity);
    }

    public void requestStoreReview(Activity activity) {
        modules(activity).game.requestStoreReview(activity);
    }

    public void setAnalyticsCollectionEnabled(Context context, boolean isTracking) {
        modules(context).game.setAnalyticsCollectionEnabled(context, isTracking);
    }

    public void setLanguage(Activity activity, Locale locale) {
        // setLanguage forwards the Locale; getLocalLanguages above returns the module's list of
        // Locales.
        modules(activity).game.setLanguage(activity, locale);
    }

    public void setScreenBrightness(Activity activity, float brightness) {
        modules(activity).game.setScreenBrightness(activity, brightness);
    }

    public void setUpConfigAppId(Activity activity, String appId) {
        modules(activity).game.setUpConfigAppId(activity, appId);
    }

    public void switchScreenPermanentBrightnessState(Activity activity, boolean isForcedToOpen) {
        modules(activity).game.switchScreenPermanentBrightnessState(activity, isForcedToOpen);
    }

    public void terminateCommunity(Activity activity) {
        modules(activity).game.terminateCommunity(activity);
    }

    public void thirdLoginByGame(Context context, int thirdTypeCode, boolean enabled) {
        modules(context).game.thirdLoginByGame(context, thirdTypeCode, enabled);
    }

    public void translate(Activity unityActivity, String text, IOneGlobalSDKCallback.ITranslateCallback gameCallback) {
        // The text goes to the game module, and the translation or a failure message comes back
        // through ITranslateCallback.
        modules(unityActivity).game.translate(unityActivity, text, gameCallback);
    }

    // ---- OneGlobalSdkCallbackApi ----
    public void bindUserId(String userId, String pushToken, IOneGlobalSDKCallback.ICommonCallback callback) {
        // Push and share calls use one module, which is CoreApiImpl on the global side.
        modules(null).pushShare.bindUserId(userId, pushToken, callback);
    }

    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack back) {
        modules(null).pushShare.getPushNotDisturbInfo(back);
    }

    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> callback) {
        // One of two calls in this group, with share, that hand a context to modules(); the rest
        // pass null.
        modules(activity).pushShare.getPushNotificationEnabled(activity, callback);
    }

    public PushStatus getPushStatus() {
        return modules(null).pushShare.getPushStatus();
    }

    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack back) {
        modules(null).pushShare.getPushTypeInfoList(back);
    }

    public void registerPush(IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        modules(null).pushShare.registerPush(callback);
    }

    public void setProviderPushState(boolean enabled, IOneGlobalSDKCallback.ICommonCallback callback) {
        modules(null).pushShare.setProviderPushState(enabled, callback);
    }

    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener listener) {
        modules(null).pushShare.setReceiveMsgListener(listener);
    }

    public void share(Context context, ShareMixPlatform platform, ShareMixType shareType, ShareMixData data, IOneGlobalSDKCallback.IShareCallback callback) {
        // share hands the platform, type and data objects over unchanged, and the outcome arrives
        // through IShareCallback.
        modules(context).pushShare.share(context, platform, shareType, data, callback);
    }

    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        modules(null).pushShare.unbindUserId(callback);
    }

    public void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback callback) {
        modules(null).pushShare.updatePushNotDisturb(info, callback);
    }

    public void updatePushTypeList(List<PushTypeInfo> infoList, IOneGlobalSDKCallback.ICommonCallback callback) {
        modules(null).pushShare.updatePushTypeList(infoList, callback);
    }

    // ---- LifecycleApi ----
    public void dispatchTouchEvent(MotionEvent ev, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // Lifecycle forwards: the ICompleteCallback goes to the module, which decides whether and
        // when it is called.
        modules(null).lifecycle.dispatchTouchEvent(ev, listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // Takes the activity, so a result that arrives before any other SDK call still chooses the
        // side with it.
        modules(activity).lifecycle.onActivityResult(activity, requestCode, resultCode, data, listener);
    }

    public void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(null).lifecycle.onAttachedToWindow(listener);
    }

    public void onConfigurationChanged(Configuration newConfig, IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(null).lifecycle.onConfigurationChanged(newConfig, listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // onCreate passes its activity, so if onApplicationOnCreate did not run first, the side
        // can be chosen here.
        modules(activity).lifecycle.onCreate(activity, savedInstanceState, listener);
    }

    public void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // onDestroy forwards the call but leaves the chosen modules in place; they stay for later
        // activities.
        modules(activity).lifecycle.onDestroy(activity, listener);
    }

    public void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(null).lifecycle.onDetachedFromWindow(listener);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback) {
        // The returned boolean is the lifecycle module's own answer, and the exit choice comes
        // separately through IExitCallback.
        return modules(null).lifecycle.onKeyDown(keyCode, event, callback);
    }

    public void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(activity).lifecycle.onNewIntent(activity, intent, listener);
    }

    /**
     * The game's Application.onCreate hands itself here first, so the side is chosen with the
     * application context.
     */
    public void onApplicationOnCreate(Application application) {
        modules(application).lifecycle.onApplicationOnCreate(application);
    }

    public void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(activity).lifecycle.onPause(activity, listener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // Passes null to modules(), because the permission result carries no context.
        modules(null).lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    public void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(activity).lifecycle.onRestart(activity, listener);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // The saved-state calls pass only the Bundle, and null to modules().
        modules(null).lifecycle.onRestoreInstanceState(savedInstanceState, listener);
    }

    public void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(activity).lifecycle.onResume(activity, listener);
    }

    public void onSaveInstanceState(Bundle outState, IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(null).lifecycle.onSaveInstanceState(outState, listener);
    }

    public void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        modules(activity).lifecycle.onStart(activity, listener);
    }

    public void onStop(IOneGlobalSDKCallback.ICompleteCallback listener) {
        // onStop passes null to modules(), unlike onStart, which passes its activity.
        modules(null).lifecycle.onStop(listener);
    }

    /**
     * The modules of one side. The mainland proxy implements all of them itself.
     */
    private static class Modules {
        /**
         * The value that isMainlandAPI reports; it is true only when the proxy object was made.
         */
        final boolean mainland;
        final AccountPayApi account;
        final ComplianceBridge compliance;
        final DeviceApi device;
        final CommonFunctionApi common;
        final GameSdkApi game;
        final OneGlobalSdkCallbackApi pushShare;
        final LifecycleApi lifecycle;

        /**
         * Takes one object per module type; the two factories below are its only callers.
         */
        private Modules(boolean mainland, AccountPayApi account, ComplianceBridge compliance, DeviceApi device,
                        CommonFunctionApi common, GameSdkApi game, OneGlobalSdkCallbackApi pushShare,
                        LifecycleApi lifecycle) {
            this.mainland = mainland;
            this.account = account;
            this.compliance = compliance;
            this.device = device;
            this.common = common;
            this.game = game;
            this.pushShare = pushShare;
            this.lifecycle = lifecycle;
        }

        static Modules global() {
            // Seven separate adapter objects, built once because modules() calls this at most once
            // for the single SDK instance.
            return new Modules(false, new GlobalSdkAdapter(), new OneGlobalComplianceBridge(), new GlobalSdkBridge2(),
                    new GlobalCommonFunctionBridge(), new GlobalSdkBridge(), new CoreApiImpl(), new LifecycleAdapter());
        }

        static Modules mainland(OneGlobalApi proxy) {
            // Passing the one proxy in all seven slots compiles only because OneGlobalApi is a
            // subtype of every module interface.
            return new Modules(true, proxy, proxy, proxy, proxy, proxy, proxy, proxy);
        }
    }

    private static class Holder {
        /**
         * Created without choosing a side; the choice waits for the first call that reaches
         * modules().
         */
        private static final OneGlobalSDK INSTANCE = new OneGlobalSDK();
    }
}
