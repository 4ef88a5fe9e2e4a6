/*
 * Opens the AIHelp support screens, FAQ or Robot, using static state shared across calls. An open
 * request sets a pending flag, the wanted language and a one-shot result callback. In forced-guest
 * mode the screen is shown at once. Otherwise a loading dialog appears, the server config is
 * refetched, and AIHelp is initialized with the config's app id, secret and domain. The init
 * callback dismisses the dialog, fires the result callback, and shows each screen whose pending
 * flag is still set.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.core.utils.LanguageUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AIHelperAssistPlatform {

    /**
     * This callback fires once at most; fireOpenSuccess and fireOpenFail clear it. A newer open
     * request replaces one that has not fired yet.
     */
    private static IGlobalSdkAPICallback.IOpenAIHelpCallback openCallback;
    /**
     * The dialog is held weakly so this static field does not keep the Activity alive.
     */
    private static WeakReference<LoadingDialog> loadingDialog;

    /**
     * This is the language still to be applied on the next show. applyLanguage clears it, so it is
     * applied once.
     */
    private static String language;
    /**
     * Only initOnce sets this flag, and nothing shown here clears it, so initOnce can start
     * initialization once per process.
     */
    private static volatile boolean initStarted = false;
    private static AIHelpUserInfo userInfo;
    /**
     * These pending flags link an open request to the init callback: each show method returns
     * unless its flag is set, and it clears the flag before showing.
     */
    private static volatile boolean faqPending = false;
    private static volatile boolean robotPending = false;
    /**
     * These entries become the starting object for the Robot custom data; the fixed keys put later
     * override any entry with the same name.
     */
    private static Map<String, String> customParams;

    /**
     * initAIHelp reads only appSecret, domain and appId; the last two fields are stored but not
     * passed to AIHelp.
     */
    static class AIHelpInitParams {
        String appSecret;
        String domain;
        String appId;
        String userId;
        String userName;

        private AIHelpInitParams(String appSecret, String domain, String appId,
                                String userId, String userName) {
            this.appSecret = appSecret;
            this.domain = domain;
            this.appId = appId;
            this.userId = userId;
            this.userName = userName;
        }
    }

    /**
     * updateUserInfo calls customData.toString(), and openRobot always fills it through
     * buildCustomData, which returns an empty object rather than null.
     */
    static class AIHelpUserInfo {
        String userName;
        String userId;
        String serverId;
        String showVip;
        JSONObject customData;

        private AIHelpUserInfo() {}
    }
    public static void setCustomParams(Map<String, String> params) {
        // Every public entry point first checks that the AIHelp library is on the classpath, and
        // does nothing otherwise.
        if (!LibDependsUtil.isClassAvailable("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        customParams = params;
    }

    public static void openFaq(Activity activity, String roleId, String serverId, String playerName, String language, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        if (!LibDependsUtil.isClassAvailable("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        faqPending = true;
        // A non-empty language argument wins; otherwise the app locale is converted to the SDK's
        // language form.
        AIHelperAssistPlatform.language = !TextUtils.isEmpty(language) ? language
                : LanguageUtils.toSdkLanguage(LanguageUtils.getAppLocale(activity));
        openCallback = callback;
        // A successful init sets force-guest to true, so later opens in this session skip the
        // config fetch and show the screen directly.
        if(SessionStateManager.getInstance().IsForceGuest()){
            fireOpenSuccess();
            showFaq();
        }else{
            // Here roleId and playerName fill the userId and userName slots, and serverId is not
            // used on this path.
            loadingDialog = new WeakReference<>(LoadingDialogUtil.showLoadingDialog(activity));
            fetchConfigAndInit(activity, roleId, playerName);
        }
    }

    public static void openRobot(Activity activity, String userId, String roleId, String userName, String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        if (!LibDependsUtil.isClassAvailable("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        robotPending = true;
        // The Robot screen always uses the app locale; no language argument is taken.
        language = LanguageUtils.toSdkLanguage(LanguageUtils.getAppLocale(activity));

        openCallback = callback;
        userInfo = new AIHelpUserInfo();
        userInfo.userName = userName;
        userInfo.userId = userId;
        userInfo.serverId = serverId;
        // showVip falls back to "0" when there is no AIHelp config or its value is empty.
        userInfo.showVip = ((SessionStateManager.getInstance().getAIHelpConfig() != null && !TextUtils.isEmpty(SessionStateManager.getInstance().getAIHelpConfig().getShowVip()))
                ? SessionStateManager.getInstance().getAIHelpConfig().getShowVip() : "0");
        userInfo.customData = buildCustomData(activity, roleId);
        if(SessionStateManager.getInstance().IsForceGuest()){
            fireOpenSuccess();
            // The open is reported as a success before the screen is shown; showRobot then clears
            // robotPending.
            showRobot(userInfo);
        }else{
            loadingDialog = new WeakReference<>(LoadingDialogUtil.showLoadingDialog(activity));
            fetchConfigAndInit(activity, userId, userName);
        }
    }

    /**
     * Builds the custom data from customParams plus five fixed keys. For example, customParams
     * {"vip":"3"} with role "r1" gives vip, sdkVersion "3.1.0", versionCode, roleId "r1", ndid and
     * udid. On a JSONException it returns an empty object, which drops the custom params as well.
     */
    private static JSONObject buildCustomData(Context context, String roleId) {
        try {
            JSONObject result = customParams != null ? new JSONObject(customParams) : new JSONObject();
            result.put("sdkVersion", "3.1.0");
            result.put("versionCode", GlobalDeviceUtils.getAppVersionCode(context));
            result.put("roleId", roleId);
            result.put("ndid", GlobalDeviceUtils.getDeviceId(context));
            result.put("udid", GlobalDeviceUtils.getDfgaUdid(context));
            LogUtil.logDebug("--AIHelperAssistPlatform-- elva : " + result.toString());
            return result;
        } catch (JSONException e) {
            LogUtil.logError("--AIHelperAssistPlatform-- getElvaCustomData error" + e.toString());
            return new JSONObject();
        }
    }

    /**
     * Starts initialization ahead of any open request. It returns without doing anything below
     * Android 9 (API 28), when the cached config lacks an app id, secret or domain, when it has
     * already started, or when force-guest is set. Because no pending flag is set here, the init
     * callback shows a screen only if an open request arrived meanwhile.
     */
    public static void initOnce(Activity activity, String roleId, String serverId) {
        if (!LibDependsUtil.isClassAvailable("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            LogUtil.logError("--AIHelperAssistPlatform--PhoneSystemVersion is less android 9.0");
            return;
        }
        AIHelpConfigBean config = SessionStateManager.getInstance().getAIHelpConfig();
        if (config == null || TextUtils.isEmpty(config.getAppId()) || TextUtils.isEmpty(config.getAppSecret()) || TextUtils.isEmpty(config.getDomain())
                || initStarted || SessionStateManager.getInstance().IsForceGuest()) {
            return;
        }
        // The flag is set before init runs, so a failed init is not retried through this method.
        initStarted = true;
        initAIHelp(activity, new AIHelpInitParams(config.getAppSecret(), config.getDomain(), config.getAppId(), roleId, serverId));
    }

    /**
     * Each non-guest open fetches the config from the server again instead of relying on the
     * cached copy.
     */
    private static void fetchConfigAndInit(Activity activity, String userId, String userName) {

        if (!LibDependsUtil.isClassAvailable("net.aihelp.init.AIHelpSupport")) {
            return;
        }
        AccountApi.requestConfig(activity, false, (new GameObserver<GetConfigBean>(activity) {
            @Override
            protected void onError(int code, String message) {
                // Code -1 comes from a null reply or a network error in GameObserver, and only
                // that code shows the not-configured toast. Every failure dismisses the dialog and
                // fails the open.
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(LanguageUtils.getLocalizedContext(activity, LanguageUtils.getAppLocale(activity)),
                        "global_lib_service_not_config"));
                }
                dismissLoading();
                notifyOpenFailed();
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(GetConfigBean data) {
                //更新本地配置
                SdkInitializer.updateInitData(activity, data);
                //保存数据到本地
                SdkInitializer.saveConfigBean(activity, data);
                // The AIHelp config is read from the session after both update calls. An
                // incomplete config fails the open with the same toast used for -1.
                AIHelpConfigBean aiHelpConfig = SessionStateManager.getInstance().getAIHelpConfig();
                if (aiHelpConfig == null || TextUtils.isEmpty(aiHelpConfig.getAppId()) || TextUtils.isEmpty(aiHelpConfig.getAppSecret()) || TextUtils.isEmpty(aiHelpConfig.getDomain())) {
                    dismissLoading();
                    notifyOpenFailed();
                    ToastUtil.showShort(ResourceHelper.getStringOrNull(LanguageUtils.getLocalizedContext(activity, LanguageUtils.getAppLocale(activity)),
                        "global_lib_service_not_config"));
                    return;
                }
                initAIHelp(activity, new AIHelpInitParams(aiHelpConfig.getAppSecret(), aiHelpConfig.getDomain(), aiHelpConfig.getAppId(), userId, userName));
            }
        }));
    }

    private static void initAIHelp(Activity activity, @NonNull final AIHelpInitParams params) {
        // The callback is registered before init so that the result is not missed.
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized(boolean success, String message) {
                if (success) {
                    // Force-guest is set only on success, so a failed init leaves later opens
                    // fetching the config again.
                    SessionStateManager.getInstance().setForceGuest(true);
                    dismissLoading();
                    notifyOpenSucceeded();
                    // Both show calls run after any successful init, but each one acts only if its
                    // pending flag is set. After a failure the flags stay set, so a later
                    // successful init shows the screens that were requested earlier.
                    showRobot(currentUserInfo());
                    showFaqIfPending();
                    LogUtil.logDebug("--AIHelperAssistPlatform--AIHelp init success");
                } else {
                    dismissLoading();
                    notifyOpenFailed();
                    LogUtil.logError("--AIHelperAssistPlatform--AIHelp init failed message=" + message);
                }
            }
        });

        // The language is null after a show has applied it, so a later init falls back to the app
        // locale.
        String currentLanguage = language;
        if(TextUtils.isEmpty(currentLanguage)){
            LogUtil.logDebug("--AIHelperAssistPlatform--init sLanguageStr = null");
            currentLanguage = LanguageUtils.toSdkLanguage(LanguageUtils.getAppLocale(activity));
        }
        String aiLanguage = LanguageUtils.toAIHelpLanguage(currentLanguage);
        LogUtil.logDebug("--AIHelperAssistPlatform--init aiHelpLanguage = " + aiLanguage);
        AIHelpSupport.init(activity,
            params.appSecret,
            params.domain,
            params.appId,
            aiLanguage);
    }

    @MainThread
    private static void showFaq() {
        if (!faqPending) {
            return;
        }
        faqPending = false;
        applyLanguage();
        // The screen type string is passed to AIHelp as is.
        AIHelpSupport.show("FAQ"); // in-sdk type is "FAQ"
    }

    @MainThread
    private static void showRobot(@NonNull AIHelpUserInfo info) {
        if (!robotPending) return;
        robotPending = false;
        // Language and user info are both applied before the screen opens. If both screens are
        // pending, showRobot runs first and consumes the language, so showFaq finds null and skips
        // the update.
        applyLanguage();
        updateUserInfo(info);
        AIHelpSupport.show("Robot"); // in-sdk type is "Robot"
    }

    private static AIHelpUserInfo currentUserInfo() {
        // A fresh instance has null customData. It reaches updateUserInfo only if robotPending is
        // set while userInfo is null, and openRobot sets both.
        return userInfo == null ? new AIHelpUserInfo() : userInfo;
    }

    private static void updateUserInfo(@NonNull AIHelpUserInfo info) {
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(info.userId)
                .setUserName(info.userName)
                .setServerId(info.serverId)
                .setCustomData(info.customData.toString())
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
    }

    static void showFaqIfPending() {
        showFaq();
    }

    private static void applyLanguage() {
        String sdkType = language;
        // A null value means no language is pending, and the current AIHelp language is left as it
        // is.
        if (sdkType == null) return;
        String aiType = LanguageUtils.toAIHelpLanguage(sdkType);
        LogUtil.logDebug("--AIHelperAssistPlatform--set AIHelp language (sdk type): " + sdkType);
        LogUtil.logDebug("--AIHelperAssistPlatform--set AIHelp language (AIHelp type): " + aiType);
        AIHelpSupport.updateSDKLanguage(aiType);
        // The language is cleared so that it is applied once per open request.
        language = null;
    }

    static void notifyOpenFailed() {
        // These package-level wrappers let the config and init callbacks report results through
        // the one-shot callback.
        fireOpenFail();
    }

    static void notifyOpenSucceeded() {
        fireOpenSuccess();
    }

    private static void fireOpenFail() {
        if (openCallback != null) {
            openCallback.onOpenFail();
            openCallback = null;
        }
    }

    static void dismissLoading() {
        dismissLoadingDialog();
    }

    private static void fireOpenSuccess() {
        if (openCallback != null) {
            openCallback.onOpenSuccess();
            openCallback = null;
        }
    }

    private static void dismissLoadingDialog() {
        // The reference is cleared only after a live dialog has been dismissed. If the dialog was
        // already garbage-collected, the stale reference stays until the next open replaces it.
        if(loadingDialog!=null && loadingDialog.get()!=null){
            LoadingDialogUtil.dismissLoadingDialog(loadingDialog.get());
            loadingDialog = null;
        }
    }
}
