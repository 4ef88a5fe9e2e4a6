/*
 * Adapts the OneGlobalApi interface onto six mainland module objects, created with each proxy
 * instance: account and payment, compliance and permissions, device and tracking, common
 * functions, push and share, and lifecycle. Most methods first call isMainLandEnabled. That method
 * probes once for two mainland SDK classes and caches the answer in apiState, so every later gated
 * call reuses the same result. When the gate is closed, void methods return without touching their
 * callbacks, and value methods return a neutral value such as false, 0, an empty string or a newly
 * built bean. init can replace the caller's app id and key from an encoded asset config, then runs
 * core setup and push setup in that order.
 */
package app.json;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellevia.one.global.IOneGlobalSDKCallback;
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

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.log.GlobalSdkManager;
import app.log.OneGlobalApi;
import app.log.SdkLogger;
import state.ApiState;
import api.AccountPayApi;
import api.ComplianceBridge;
import api.CommonFunctionApi;
import api.DeviceApi;
import api.LifecycleApi;

/**
 * 大陆代理包，进行 API 是否可用到的兼容
 */
public class MainLandApiProxy implements OneGlobalApi {

    /**
     * 是否可用
     */
    ApiState apiState = ApiState.UNKNOW;

    /**
     * 核心调用模块
     */
    AccountPayApi coreApi = new AccountPayBridge();

    /**
     * 权限模块
     */
    ComplianceBridge permissionApi = new FatiguePermissionBridge();

    /**
     * 设备模块
     */
    DeviceApi deviceApi = new DeviceApiImpl();

    /**
     * 一些拓展信息
     */
    CommonFunctionApi commonFunctionApi = new CommonFunctionBridge();

    /**
     * 推送、分享模块
     */
    PushShareModule pushApi = new PushShareModule();

    /**
     * 生命周期模块
     */
    LifecycleApi lifecycleApi = new LifecycleModule();

    /**
     * 检测大陆 SDK 是否被集成，不可用或是没有集成则跳过本次操作
     *
     * @return 检测结果
     */
    boolean isMainLandEnabled() {
        // Only the UNKNOW state triggers the class probe. After that, the stored ENABLE or DISABLE
        // answers directly, so a failed probe is not retried for the life of this instance.
        // Example: on the first call with both classes present, the state becomes ENABLE and true
        // is returned; later calls take the ENABLE branch without any class lookup.
        if (apiState == ApiState.UNKNOW) {
            try {
                // Both lookups must succeed. If this first one throws, the second is skipped and
                // control goes straight to the catch block.
                Class.forName("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI");
                Class.forName("com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI");
                // The state is set only after both classes have loaded, so a partial success is
                // never cached as enabled.
                apiState = ApiState.ENABLE;
                return true;
            } catch (Exception e) {
                Log.e("MainLandAPI", "MainLand API is not enable");
                // After the state becomes DISABLE, this call and every later one reach the shared
                // false return below.
                apiState = ApiState.DISABLE;
            }
        } else if (apiState == ApiState.ENABLE) {
            return true;
        }

        return false;
    }

    /**
     * 判断某个权限是否已经授权
     *
     * @param context    上下文
     * @param permission 权限
     * @return 权限结果
     */
    @Override
    public boolean checkSelfPermission(Context context, String permission) {
        // This call skips the availability gate, so permission checks reach the compliance module
        // even when the mainland SDK classes are absent. closeClipboardPermission,
        // openApplicationSettings and requestPermission forward the same way.
        return permissionApi.checkSelfPermission(context, permission);
    }

    @Override
    public void closeClipboardPermission(Context context) {
        permissionApi.closeClipboardPermission(context);
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event, IOneGlobalSDKCallback.ICompleteCallback callback) {
        // When the SDK is absent, the touch event is dropped and the completion callback is not
        // invoked, so callers cannot rely on it to continue.
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.dispatchTouchEvent(event, callback);
    }

    @Override
    public boolean examinStatus(Context context) {
        // Todo: 缺少实现方法
        return false;
    }

    /**
     * 获取所有权限列表
     *
     * @param context 上下文
     * @return 返回一个所有权限列表
     */
    @Override
    public String getPermissionList(Context context) {
        // With the gate closed, an empty string, not null, stands for "no permission list", so
        // callers can compare or parse the result without a null check.
        if (!isMainLandEnabled()) {
            return "";
        }

        return permissionApi.getPermissionList(context);
    }

    @Override
    public void openApplicationSettings(Activity activity) {
        permissionApi.openApplicationSettings(activity);
    }

    @Override
    public void openComplianceOnWebView(Activity activity) {
        if (!isMainLandEnabled()) {
            return;
        }

        permissionApi.openComplianceOnWebView(activity);
    }

    @Override
    public void openUserTerm(Activity activity, TermConfig termConfig) {
        if (!isMainLandEnabled()) {
            return;
        }

        permissionApi.openUserTerm(activity, termConfig);
    }

    @Override
    public void requestPermission(Activity activity, String permission, String[] permissionTips, final IOneGlobalSDKCallback.IRequestPermissionCallback callback) {
        permissionApi.requestPermission(activity, permission, permissionTips, callback);
    }

    @Override
    public void startAntiAddictionNotify(Context context, String userId, String userAgeTime, IOneGlobalSDKCallback.ICheckAntiAddictionCallback callback) {
        // With the SDK absent, no notification starts and the anti-addiction callback is not
        // called.
        if (!isMainLandEnabled()) {
            return;
        }

        permissionApi.startAntiAddictionNotify(context, userId, userAgeTime, callback);
    }

    @Override
    public void stopAntiAddictionNotify() {
        // Stopping uses the same cached gate as starting. Once start has run, the state cannot
        // change, so stop is a no-op exactly when start was.
        if (!isMainLandEnabled()) {
            return;
        }

        permissionApi.stopAntiAddictionNotify();
    }

    /**
     * 获取用户报备信息
     */
    @Override
    public void fetchAntiAddictionInfo(Context context, IOneGlobalSDKCallback.IGetAntiAddictionCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The report-info callback gets no answer while the gate is closed.
        permissionApi.fetchAntiAddictionInfo(context, callback);
    }

    /**
     * 获取防沉迷提示信息
     */
    @Override
    public AntiAddictionInfo getAntiAddictionInfo() {
        // A newly built AntiAddictionInfo is returned instead of null, so callers may read it
        // without a null check.
        if (!isMainLandEnabled()) {
            return new AntiAddictionInfo();
        }

        return permissionApi.getAntiAddictionInfo();
    }

    @Override
    public void globalRequestPermission(Activity activity, boolean showTips, String[] permissions, LinkedHashMap<String, String> permissionsMap, IOneGlobalSDKCallback.IPermissionCallback callback) {
        // 缺少实现方法
    }

    @Override
    public void guestLoginByGame(Context context) {

    }

    @Override
    public void activateDevice(final Activity activity, String extraJson, final IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The activation request and its CD-key callback go to the core module unchanged.
        coreApi.activateDevice(activity, extraJson, callback);
    }

    @Override
    public void announcementAfterLogin(Activity activity, int language, String url, String areaId, IOneGlobalSDKCallback.OnGetAnnouncementCallback callback) {
        // 缺少实现方法
    }

    @Override
    public void announcementBeforeLogin(Activity activity, int language, final IOneGlobalSDKCallback.OnGetAnnouncementCallback callback) {
        // 缺少实现方法
    }

    /**
     * The integer account type goes to the core module unchanged. Its meaning is defined there.
     */
    @Override
    public void bindThirdAccount(int type, final IOneGlobalSDKCallback.ICommonCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.bindThirdAccount(type, callback);
    }

    @Override
    public void displayCDKeyDialog(Activity activity, String extraJson, IOneGlobalSDKCallback.IOpenCDKeyCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.displayCDKeyDialog(activity, extraJson, callback);
    }

    @Override
    public void exchangeActCode(Activity activity, String actCode, String actGroupCode, final IOneGlobalSDKCallback.ICommonCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // Both the code and the group code are passed through unchanged. A closed gate leaves the
        // callback unanswered.
        coreApi.exchangeActCode(activity, actCode, actGroupCode, callback);
    }

    @Override
    public int getPayChannelId() {
        // 0 is the fallback pay channel when the SDK is absent. From this method alone, a caller
        // cannot tell it apart from a real channel id of 0.
        if (!isMainLandEnabled()) {
            return 0;
        }

        return coreApi.getPayChannelId();
    }

    @Override
    public void getProductList(Context context, ArrayList<String> productId, IOneGlobalSDKCallback.IGetProductsCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.getProductList(context, productId, callback);
    }

    @Override
    public UserInfo getUserInfo() {
        // Each closed-gate call builds a new UserInfo. Two calls therefore never return the same
        // object, and the fields hold only the bean's own defaults.
        if (!isMainLandEnabled()) {
            return new UserInfo();
        }

        return coreApi.getUserInfo();
    }

    @Override
    public void getUserRoleInfoList(Activity activity, int serverId, IOneGlobalSDKCallback.IGetUserRoleInfoCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.getUserRoleInfoList(activity, serverId, callback);
    }

    @Override
    public void init(Activity activity, int appId, String appKey, IOneGlobalSDKCallback.IInitCallback initCallback, IOneGlobalSDKCallback.ILoginCallback loginCallback, IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {
        // With the SDK absent, init returns before the config asset is read. Neither core nor push
        // setup runs, and none of the three callbacks fires.
        if (!isMainLandEnabled()) {
            return;
        }

        // Any failure while opening, reading, decoding or parsing lands in the empty catch. The
        // caller's appId and appKey stay in place, and the setup below still runs with them.
        try {
            // 获取 assets 目录下的 oneConfig 文件
            AssetManager assetManager = activity.getAssets();
            InputStream inputStream = assetManager.open("oneConfig");
            // The buffer is sized from available() and filled by a single read before the stream
            // is closed. The bytes are then turned into text as UTF-8.
            int size = inputStream.available();

            // 读取文件内容
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            // 将文件内容转换为字符串并解码
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            // An empty file skips decoding, parsing and logging, and keeps the caller's values.
            if (!TextUtils.isEmpty(jsonString)) {
                // The raw text goes through GlobalSdkManager.decodeBase64, and that result, not
                // the raw file, is parsed as a JSON object.
                jsonString = GlobalSdkManager.decodeBase64(jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);

                String log;
                // Both keys must be usable before either one overrides. optInt yields 0 for a
                // missing or non-numeric oneAppId, and optString yields an empty string for a
                // missing oneAppKey. Example: {"oneAppId":1001,"oneAppKey":"k"} replaces both
                // values, while {"oneAppId":1001} replaces neither.
                if (jsonObject.optInt("oneAppId") == 0 || TextUtils.isEmpty(jsonObject.optString("oneAppKey"))) {
                    log = "oneConfig it empty or have no data about one config info";
                } else {
                    // Reassigning the method parameters means the coreApi.init and
                    // pushApi.initConfig calls below receive the config values whenever this
                    // branch runs.
                    appId = jsonObject.optInt("oneAppId");
                    appKey = jsonObject.optString("oneAppKey");
                    log = "oneConfig  parse result:" + appId;
                }

                // The log text includes the app id but not the key.
                SdkLogger.logInfo(log);
            }
        } catch (Exception e) {
            // 读取或解析失败时直接忽略
        }


        // Core setup runs before the push and share module is configured, so both see the same,
        // possibly overridden, id and key. The push module takes the id as a string: for example,
        // 1001 becomes "1001".
        coreApi.init(activity, appId, appKey, initCallback, loginCallback, logoutCallback);

        // Init push and share module config
        pushApi.initConfig(activity, String.valueOf(appId), appKey);
    }

    @Override
    public boolean isDebug() {
        if (!isMainLandEnabled()) {
            return false;
        }

        return coreApi.isDebug();
    }

    @Override
    public boolean isHasLogin() {
        // Reports "not logged in" when the SDK is absent, so flows that check this before acting
        // treat the user as signed out.
        if (!isMainLandEnabled()) {
            return false;
        }

        return coreApi.isHasLogin();
    }

    @Override
    public void killProcess() {
        // No process is ended through this path when the gate is closed.
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.killProcess();
    }

    @Override
    public void login() {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.login();
    }

    @Override
    public void loginByGame(Context context, String account, String token, int type) {

    }

    @Override
    public void logout() {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.logout();
    }

    /**
     * Every activity lifecycle forward in this group uses the same gate. With the SDK absent, the
     * lifecycle module receives none of these events, and the completion callbacks do not fire.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onConfigurationChanged(configuration, callback);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onCreate(activity, bundle, callback);
    }

    @Override
    public void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onDestroy(activity, callback);
    }

    @Override
    public void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onPause(activity, callback);
    }

    @Override
    public void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onResume(activity, callback);
    }

    @Override
    public void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onStart(activity, callback);
    }

    @Override
    public void onStop(IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onStop(callback);
    }

    @Override
    public void openUserCenter() {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.openUserCenter();
    }

    @Override
    public void pay(OrderInfo payInfo, IOneGlobalSDKCallback.IPayCallback callback) {
        // Payment is dropped when the SDK is absent, and the pay callback receives no result of
        // any kind.
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.pay(payInfo, callback);
    }

    /**
     * 兑换码查询接口
     *
     * @param activity      activity
     * @param actCode       兑换码
     * @param callback      回调
     */
    @Override
    public void queryActCode(Activity activity, String actCode, final IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }
        // The query reaches the core module only after the gate check above.
        coreApi.queryActCode(activity, actCode, callback);
    }

    @Override
    public void queryUserActiveQualification(Activity activity, String activeCode, IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.queryUserActiveQualification(activity, activeCode, callback);
    }

    @Override
    public void recoverScreenBrightness(Activity activity) {
        // 缺少实现方法
    }

    @Override
    public void redeemCouponCode(Activity activity, String url, String appAlias, String serverId, String appUserId, String erits, HashMap<String, String> extraParams, final IOneGlobalSDKCallback.IVerifyRedeemCodeCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // All eight arguments, including extraParams, go to the core module in the same order.
        coreApi.redeemCouponCode(activity, url, appAlias, serverId, appUserId, erits, extraParams, callback);
    }

    @Override
    public void requestStoreReview(Activity activity) {
        // 缺少实现方法
    }

    @Override
    public void setDebug(boolean isDebug) {
        if (!isMainLandEnabled()) {
            return;
        }

        coreApi.setDebug(isDebug);
    }

    @Override
    public void setLanguage(Activity activity, Locale locale) {
        // 缺少实现方法
    }

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        // 缺少实现方法
    }

    @Override
    public void setShowActivationResultToast(boolean isShowToast) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The toast preference is stored by the core module only when the gate is open. With the
        // SDK absent, the call has no effect.
        coreApi.setShowActivationResultToast(isShowToast);
    }

    @Override
    public void setUpConfigAppId(Activity activity, String appId) {
        // 缺少实现方法
    }

    @Override
    public void showWmPassport(final IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The passport request is handled by the common-function module, not the core module.
        commonFunctionApi.showWmPassport(callback);
    }

    @Override
    public void switchScreenPermanentBrightnessState(Activity activity, boolean isForcedToOpen) {
        // 缺少实现方法
    }

    @Override
    public void terminateCommunity(Activity activity) {
        // 缺少实现方法
    }

    //*************************设备模块*************************
    @Override
    public void callCommonFunction(String function, HashMap<String, Object> params, IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        commonFunctionApi.callCommonFunction(function, params, callback);
    }

    @Override
    public void getBoundPhone(final IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // Phone lookups (here and in verifyPhone) are routed to the common-function module.
        commonFunctionApi.getBoundPhone(callback);
    }

    @Override
    public String getBIName() {
        if (!isMainLandEnabled()) {
            return "";
        }

        return commonFunctionApi.getBIName();
    }

    @Override
    public int getChannelId() {
        // The channel id comes from the device module, while getPayChannelId and getSubChannelId
        // read the core and common-function modules. All three fall back to 0.
        if (!isMainLandEnabled()) {
            return 0;
        }

        return deviceApi.getChannelId();
    }

    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        // 缺少实现方法
        return new HashMap<>();
    }

    @Override
    public String getChannelMediaId() {
        if (!isMainLandEnabled()) {
            return "";
        }

        return deviceApi.getChannelMediaId();
    }

    @Override
    public String getChannelPlatform(IOneGlobalSDKCallback.ValueCallBack<String> valueCallBack) {
        // Unlike most gated methods, this one reports the closed gate through the callback, with
        // code -1 and a message, and also returns an empty string. A null callback is allowed.
        if (!isMainLandEnabled()) {
            if (valueCallBack != null) {
                valueCallBack.onFail(-1, "not enable mainland api");
            }

            return "";
        }

        return deviceApi.getChannelPlatform(valueCallBack);
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        if (!isMainLandEnabled()) {
            // As with UserInfo, a new empty DeviceInfo is built on every closed-gate call.
            return new DeviceInfo();
        }

        return deviceApi.getDeviceInfo(context);
    }

    @Override
    public void getDeviceTokens(Context context, IOneGlobalSDKCallback.ValueCallBack<List<DeviceTokenInfo>> valueCallBack) {
        // 缺少实现方法
    }

    @Override
    public void getIpInfo(Context context, String ip, final IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> valueCallBack) {
        // Here the value callback is not told about the closed gate, unlike getChannelPlatform.
        if (!isMainLandEnabled()) {
            return;
        }

        commonFunctionApi.getIpInfo(context, ip, valueCallBack);
    }

    @Override
    public List<Locale> getLocalLanguages(Context context) {
        // 缺少实现方法
        return new ArrayList<>();
    }

    /**
     * 获取用户当前的IP
     *
     * @return String 用户IP
     */
    @Override
    public String getUserIP() {
        if (!isMainLandEnabled()) {
            return "";
        }

        // The user IP comes from the common-function module. Callers get an empty string when the
        // gate is closed.
        return commonFunctionApi.getUserIP();
    }

    @Override
    public int getPlatformOs() {
        if (!isMainLandEnabled()) {
            return 0;
        }

        // 0 is returned for the platform OS when the gate is closed, and the device module is not
        // consulted.
        return deviceApi.getPlatformOs();
    }

    @Override
    public int getSubChannelId() {
        if (!isMainLandEnabled()) {
            return 0;
        }

        return commonFunctionApi.getSubChannelId();
    }

    @Override
    public String getVersion() {
        // Returns an empty string whether or not the SDK is present. No module is consulted and
        // the gate is not checked.
        return "";
    }

    @Override
    public boolean isSupportedCommonFunction(String functionName) {
        if (!isMainLandEnabled()) {
            return false;
        }

        return commonFunctionApi.isSupportedCommonFunction(functionName);
    }

    @Override
    public void scanQRCode(Activity activity, IOneGlobalSDKCallback.IScanResultCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // QR scanning is routed to the core module, not the device module.
        coreApi.scanQRCode(activity, callback);
    }

    /**
     * Every tracking call from here down to the game-asset events goes to the device module. Each
     * is dropped without error when the SDK is absent, and nothing is queued for later delivery.
     */
    @Override
    public void trackEvent(String eventName, HashMap<String, String> eventParam) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEvent(eventName, eventParam);
    }

    @Override
    public void verifyPhone(final IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        commonFunctionApi.verifyPhone(callback);
    }

    @Override
    public void identifyAndroidEmulator(Context context, final IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The emulator check goes to the common-function module, and its callback stays silent
        // while the gate is closed.
        commonFunctionApi.identifyAndroidEmulator(context, callback);
    }

    @Override
    public void trackEventAD(String adName, Map<String, String> map) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEventAD(adName, map);
    }

    @Override
    public void trackEventAddExtraDeviceInfo(HashMap<String, String> deviceInfo) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEventAddExtraDeviceInfo(deviceInfo);
    }

    @Override
    public void trackEventEnterGameScene(Context context, String sceneName, int sceneId, HashMap<String, String> eventMap) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The scene name, id and extra map are forwarded as given. The matching exit call below
        // carries no arguments.
        deviceApi.trackEventEnterGameScene(context, sceneName, sceneId, eventMap);
    }

    @Override
    public void trackEventExitGameScene() {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEventExitGameScene();
    }

    @Override
    public void trackGameGetServerListEvent(TrackResState state, String resName, String error_code,
                                            String error_msg) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The state enum, resource name and the error code and message strings are passed through
        // unchanged.
        deviceApi.trackGameGetServerListEvent(state, resName, error_code, error_msg);
    }


    @Override
    public void trackEventRoleCreate(TrackRoleInfo trackRoleInfo, String logHandIP, String logRoleID) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The role info and the two log strings are forwarded as received. The login, error,
        // logout and update variants below follow the same pattern.
        deviceApi.trackEventRoleCreate(trackRoleInfo, logHandIP, logRoleID);
    }

    @Override
    public void trackEventRoleLogin(TrackRoleInfo trackRoleInfo, String logHandIP, String logRoleID) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEventRoleLogin(trackRoleInfo, logHandIP, logRoleID);
    }

    @Override
    public void trackEventRoleLoginError(TrackRoleInfo trackRoleInfo, String logHandIP, String logRoleID, String loginErrorCode, String loginErrorMsg) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEventRoleLoginError(trackRoleInfo, logHandIP, logRoleID, loginErrorCode, loginErrorMsg);
    }

    @Override
    public void trackEventRoleLogout(TrackRoleInfo trackRoleInfo) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEventRoleLogout(trackRoleInfo);
    }

    @Override
    public void trackEventRoleUpdate(TrackRoleInfo trackRoleInfo) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackEventRoleUpdate(trackRoleInfo);
    }

    @Override
    public void trackGameResDecEvent(TrackResState state, String resName) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackGameResDecEvent(state, resName);
    }

    @Override
    public void trackGameResReqEvent(TrackResState state, String resName, String error_code, String error_msg) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackGameResReqEvent(state, resName, error_code, error_msg);
    }

    @Override
    public void trackGameUpdateAssetEvent(TrackResState state, String resName, String error_code, String error_msg) {
        if (!isMainLandEnabled()) {
            return;
        }

        deviceApi.trackGameUpdateAssetEvent(state, resName, error_code, error_msg);
    }

    @Override
    public void setAnalyticsCollectionEnabled(Context context, boolean enable) {

    }

    @Override
    public void openCommunityByGameWithType(Activity activity, int gameId, long channelId, boolean isCurator, IOneGlobalSDKCallback.INaverGameCallback callback) {

    }

    @Override
    public void openCustomerService(Activity activity, String role_id, String role_name, String server_id, boolean customServiceFlag) {

    }

    @Override
    public void openAIHelpChat(Activity activity, String roleId, String roleName, String serverId, IOneGlobalSDKCallback.IOpenAIHelpCallback callback) {

    }

    @Override
    public void openAIHelpFAQ(Activity activity, String roleId, String roleName, String serverId, IOneGlobalSDKCallback.IOpenAIHelpCallback callback) {

    }

    @Override
    public void thirdLoginByGame(Context context, int gameId, boolean isJump) {

    }

    @Override
    public void openUrlByGame(Activity activity, String url, boolean sign) {

    }

    @Override
    public void translate(Activity activity, String text, IOneGlobalSDKCallback.ITranslateCallback callback) {
        // Neither the gate nor any module is involved. The input text is handed back unchanged as
        // the success result, and a null callback makes the call a no-op.
        if (callback != null) {
            callback.onSuccess(text);
        }
    }

    @Override
    public void inAppRequestStoreReview(Activity activity, IOneGlobalSDKCallback.ICommonCallback callback) {
        // 缺少实现方法
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        // Forwarded without calling isMainLandEnabled, so application creation neither triggers
        // the class probe nor depends on its result.
        lifecycleApi.onApplicationOnCreate(application);
    }

    @Override
    public void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The window attach and detach notices are gated like the activity lifecycle calls.
        lifecycleApi.onAttachedToWindow(callback);
    }

    @Override
    public void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onDetachedFromWindow(callback);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onNewIntent(activity, intent, callback);
    }

    @Override
    public void onRelease(IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // Release is gated too, so with the SDK absent the lifecycle module is not asked to free
        // anything here.
        lifecycleApi.onRelease(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The request code, permissions and grant results are passed to the lifecycle module
        // unchanged.
        lifecycleApi.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    @Override
    public void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onRestart(activity, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // The activity result is forwarded intact, including a possibly null data intent.
        lifecycleApi.onActivityResult(activity, requestCode, resultCode, data, callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback) {
        // A false return reports the key as not handled by this layer, and the exit callback is
        // not used.
        if (!isMainLandEnabled()) {
            return false;
        }

        return lifecycleApi.onKeyDown(keyCode, event, callback);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onRestoreInstanceState(savedInstanceState, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        lifecycleApi.onSaveInstanceState(outState, callback);
    }

    //*************************推送、分享模块*************************
    @Override
    public void registerPush(IOneGlobalSDKCallback.IRegisterPushCallback callback) {
        // Most push calls skip the gate: registration, the message listener, provider state, alias
        // binding, push types and do-not-disturb settings all reach the push module whether or not
        // the mainland classes load. Only getPushNotificationEnabled and share are gated.
        pushApi.registerPush(callback);
    }

    @Override
    public void setReceiveMsgListener(IOneGlobalSDKCallback.IReceiveMsgListener listener) {
        pushApi.setReceiveMsgListener(listener);
    }

    @Override
    public void setProviderPushState(boolean state, IOneGlobalSDKCallback.ICommonCallback callback) {
        pushApi.setProviderPushState(state, callback);
    }

    @Override
    public void unbindUserId(IOneGlobalSDKCallback.ICommonCallback callback) {
        pushApi.unbindUserId(callback);
    }

    @Override
    public void bindUserId(String alias, String source, IOneGlobalSDKCallback.ICommonCallback callback) {
        // The alias and source strings go to the push module as given.
        pushApi.bindUserId(alias, source, callback);
    }

    @Override
    public void getPushTypeInfoList(IOneGlobalSDKCallback.IGetPushTypeCallBack callBack) {
        pushApi.getPushTypeInfoList(callBack);
    }

    @Override
    public void updatePushTypeList(List<PushTypeInfo> list, IOneGlobalSDKCallback.ICommonCallback callback) {
        pushApi.updatePushTypeList(list, callback);
    }

    @Override
    public void getPushNotDisturbInfo(IOneGlobalSDKCallback.IGetPushNoDisturbCallBack callBack) {
        pushApi.getPushNotDisturbInfo(callBack);
    }

    @Override
    public void updatePushNotDisturb(NoDisturbInfo info, IOneGlobalSDKCallback.ICommonCallback callback) {
        pushApi.updatePushNotDisturb(info, callback);
    }

    @Override
    public void getPushNotificationEnabled(Activity activity, IOneGlobalSDKCallback.ValueCallBack<Boolean> valueCallBack) {
        // With the gate closed, the value callback is not called, unlike getChannelPlatform, which
        // reports failure.
        if (!isMainLandEnabled()) {
            return;
        }

        pushApi.getPushNotificationEnabled(activity, valueCallBack);
    }

    @Override
    public void share(Context context, ShareMixPlatform shareMixPlatform, ShareMixType shareMixType, ShareMixData shareMixData, IOneGlobalSDKCallback.IShareCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // Sharing needs the gate open, even though push registration in the same module does not.
        pushApi.share(context, shareMixPlatform, shareMixType, shareMixData, callback);
    }

    @Override
    public PushStatus getPushStatus() {
        // The push status comes straight from the push module, without a gate.
        return pushApi.getPushStatus();
    }

    @Override
    public String getRenderConfigFilePath(Activity activity) {
        // 缺少实现方法
        return "";
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        // 缺少实现方法
        return 0;
    }

    @Override
    public void getUserLocationInfo(Activity activity, IOneGlobalSDKCallback.IGetUserLocationInfoCallback callback) {
        if (!isMainLandEnabled()) {
            return;
        }

        // Location lookup is routed to the device module, and the callback stays silent when the
        // gate is closed.
        deviceApi.getUserLocationInfo(activity, callback);
    }

}
