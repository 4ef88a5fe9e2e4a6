/*
 * Static entry points that a game calls into the SDK, each checking preconditions and then handing
 * off to a manager, an API request or an SDK screen. Most methods first pass
 * ConfigValidator.checkCalledAfterInit and, where a player is needed, read the logged-in UserInfo
 * from the SdkState singleton, returning quietly when either is missing. Network calls go through
 * AccountApi with GameObserver or UIObserver subclasses, which forward results to the game's
 * callbacks and sometimes fall back to JSON files cached by JsonFileManager. initSdk must run
 * first: it validates the app setup, stores the login and logout callbacks in SdkState and starts
 * the init that the other methods depend on. Shared state lives in SdkState, PreferenceUtil and
 * PayAssistPlatform.pendingPayParams rather than in this class.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.ActivityUtils;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AnnounceBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.cdk.CdkCallback;
import com.wellevia.global.core.cdk.CdkActivationProxy;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.decorator.LoginCallbackDecorator;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.moudle.obb.ObbFileManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.GameLogoutObserver;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;
import com.wellevia.global.core.platform.InitAssistPlatform;
import com.wellevia.global.core.platform.PushRegisterManager;
import com.wellevia.global.core.platform.ThirdAssistPlatform;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentPmtSelect;
import com.wellevia.global.core.ui.FragmentQrLoginConfirm;
import com.wellevia.global.core.ui.FragmentQrRetryScan;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.core.utils.ContextUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.FileCacheUtils;
import com.wellevia.global.core.utils.ShareParamsChecker;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.share.ShareManager;
import com.wellevia.global.share.ShareListener;
import com.wellevia.global.share.factory.ShareObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Holds no fields of its own; every method is static and reads or writes shared state through
 * SdkState, SessionStateManager, preferences and the manager singletons it calls.
 */
public class BusinessPlatform {

    /**
     * 获取序列号
     *
     * @param context 请确保传入上下文为Application|Activity|Service的实例
     * @param key     序列号的key
     * @return key对应的序列号，请检查返回值是否为null
     */
    public static String getDeviceInfoValue(Context context, String key) {
        // Before init this returns null, and a key that is absent from the DfgaPlatform map also
        // yields null, so callers cannot tell the two cases apart.
        if (!ConfigValidator.checkCalledAfterInit(context, "getDeviceInfoByKey", new Object[]{key})) {
            return null;
        }

        // The whole device-info map is fetched on every call and only the one entry for key is
        // read from it.
        HashMap<String, String> deviceInfo = DfgaPlatform.getInstance().getDeviceInfo(context);
        return deviceInfo.get(key);
    }


    /**
     * 获取全部设备码
     *
     * @param context 不能传null
     * @return ndid、adid、af_id、udid
     */
    public static Map<String, String> getUniqueIds(Context context) {
        // Unlike getDeviceInfoValue, this returns an empty map rather than null when called before
        // init.
        if (!ConfigValidator.checkCalledAfterInit(context, "getDFUniqueIDs")) {
            return new HashMap<>(1);
        }

        Map<String, String> uniqueIds = new HashMap<>(4);
        uniqueIds.put("ndid", GlobalDeviceUtils.getDeviceId(context));
        // Both the advertising id and the AppsFlyer id come from preferences; initSdk writes
        // preference_param_appsflyer_id, so before that has run the af_id value is whatever the
        // preference helper returns for a missing key.
        uniqueIds.put("adid", PreferenceUtil.getStringValue(context, "preference_param_advertising_id"));
        uniqueIds.put("af_id", PreferenceUtil.getStringValue(context, "preference_param_appsflyer_id"));
        uniqueIds.put("udid", GlobalDeviceUtils.getDfgaUdid(context));

        return uniqueIds;
    }

    /**
     * 获取当前国家对应的所用语言
     *
     * @param context 不能传null
     */
    public static List<Locale> getLocalLanguages(Context context) {
        if (!ConfigValidator.checkCalledAfterInit(context, "getLocalLanguages")) {
            return new ArrayList<>(1);
        }

        // The call is recorded only after the init check passes, so calls made too early are not
        // counted.
        RecordManager.getInstance().recordGetLocalLanguages();

        List<Locale> languages = new ArrayList<>();
        // The language list in SdkState is filled during init; each entry is a locale string that
        // ContextUtil.parseLocale turns into a Locale, in the order stored.
        if (SdkState.getInstance().getLanguages() != null) {
            List<String> localLanguageStrings = SdkState.getInstance().getLanguages();
            for (String s : localLanguageStrings) {
                languages.add(ContextUtil.parseLocale(s));
            }
        } else {
            LogUtil.logError("---BusinessPlatform---getLocalLanguages must call after sdk init");
        }

        return languages;
    }


    /**
     * 构建客服页的url
     *
     * @param context  上下文
     * @param serverId 服务器id
     * @param roleId   角色id
     * @param roleName 角色name
     * @return 打开客服页的url
     */
    private static String buildCustomerServiceUrl(Context context, @Nullable String serverId, @Nullable String roleId, @Nullable String roleName) {
        // Returns null when the configured URL is empty or the service type is neither IWPLAY nor
        // ZENDESK; openCustomerService treats a null or empty result as "open nothing". Callers
        // must ensure the init config and the user are non-null, as openCustomerService does
        // before calling this.
        StringBuilder sb = new StringBuilder();
        //客服URL
        String customerUrl = SdkState.getInstance().getCustomerUrl();
        //客服类型
        int customerServiceType = SdkState.getInstance().getInitConfig().getCustomerServiceType();
        if (TextUtils.isEmpty(customerUrl)) {
            LogUtil.logError("---BusinessPlatform--- CustomerUrl is empty, please check config");
            return null;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();

        String appId = ConfigResource.getString(context, "appId");

        // For IWPLAY, empty role fields are sent as "0" and others are Uri-encoded, so roleId "a
        // b" becomes roleId=a%20b. The sign digest is built from the raw roleId and serverId, not
        // the encoded or "0" values, and Java string concatenation turns a null roleId into the
        // text "null" there; roleName is not signed.
        if (customerServiceType == GetConfigBean.CustomerServiceType.IWPLAY.getCode()) {
            sb.append(customerUrl)
                    .append("?gameid=")
                    .append(appId)
                    .append("&playerId=")
                    .append(userInfo.getUid())
                    .append("&roleId=")
                    .append(TextUtils.isEmpty(roleId) ? "0" : Uri.encode(roleId))
                    .append("&roleName=")
                    .append(TextUtils.isEmpty(roleName) ? "0" : Uri.encode(roleName))
                    .append("&serverId=")
                    .append(TextUtils.isEmpty(serverId) ? "0" : Uri.encode(serverId))
                    .append("&sign=")
                    .append(CipherUtils.digest(appId + userInfo.getUid() + roleId + serverId + "YOUR_SIGN_SALT"));
            return sb.toString();
        } else if (customerServiceType == GetConfigBean.CustomerServiceType.ZENDESK.getCode()) {

            // The ZENDESK URL carries the uid and session token together with the device id, the
            // platform type and the current locale; roleName is not sent.
            sb.append(customerUrl)
                    .append("?appid=").append(ConfigResource.getString(context, "appId"))
                    .append("&uid=").append(userInfo.getUid())
                    .append("&token=").append(userInfo.getToken())
                    .append("&roleid=").append(TextUtils.isEmpty(roleId) ? "0" : Uri.encode(roleId))
                    .append("&serverid=").append(TextUtils.isEmpty(serverId) ? "0" : Uri.encode(serverId))
                    .append("&ndid=").append(GlobalDeviceUtils.getDeviceId(context))
                    .append("&ostype=").append(GlobalDeviceUtils.getPlatformType())
                    .append("&lang=").append(ContextUtil.formatLocale(ContextUtil.getLocale(context)));

            return sb.toString();
        }
        return null;
    }


    /**
     * 扫码登录
     *
     * @param activity 不能传null
     * @param callback hears the scanned code, a failure or the cancel; may be null
     */
    public static void scanCodeLogin(final Activity activity, final IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        if (!ConfigValidator.checkCalledAfterInit(activity, "scanCodeLogin")) {
            return;
        }

        // Scanning needs a logged-in user; without one a localized toast is shown and the callback
        // is not called.
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---scanCodeLogin : userInfo is null !!");
            ToastUtil.showShort(ResourceHelper.getString(activity, "global_lib_scan_with_logout"));
            return;
        }

        // The launcher result is wrapped so that a non-empty code also starts the QR login request
        // before the game's callback is told.
        QrScanLauncher.launch(activity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
            @Override
            public void onSuccess(String qrCode) {
                // An empty code is only logged; the game's onSuccess below still receives it, so
                // the callback must allow an empty string.
                if (!TextUtils.isEmpty(qrCode)) {
                    requestQrLogin(activity, qrCode);
                } else {
                    LogUtil.logError("---BusinessPlatform---scan qr empty, invalid status");

                }
                if (callback != null) {
                    callback.onSuccess(qrCode);
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                LogUtil.logError("---BusinessPlatform---" + code + errorMsg);
                if (callback != null) {
                    callback.onFail(code, errorMsg);
                }
            }

            @Override
            public void cancel() {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
    }


    /**
     * 获取序列号
     *
     * @param context 请确保传入上下文为Application|Activity|Service的实例
     * @return 序列号对象，请检查返回值是否为null
     */
    public static HashMap<String, String> getDeviceInfo2(Context context) {
        // Returns the map from DfgaPlatform directly, or null when called before init.
        if (!ConfigValidator.checkCalledAfterInit(context, "getDeviceInfo")) {
            return null;
        }

        return DfgaPlatform.getInstance().getDeviceInfo(context);
    }


    /**
     * AI Help
     *
     * @param activity    不可传null
     * @param serverId    服务器Id
     * @param roleId      角色Id
     * @param roleName    角色名字
     * @param openCallBack 回调接口
     */
    public static void openAIHelpFaqs(final Activity activity, final String serverId, final String roleId,
                                      final String roleName, final IGlobalSdkAPICallback.IOpenAIHelpCallback openCallBack) {

        // checkConfigAndRetry returns true when the init config is missing; in that case this call
        // stops, and the lambda it was given re-enters through retryOpenAIHelpFaqs, which repeats
        // every check below.
        boolean isInitConfigNull = InitAssistPlatform.checkConfigAndRetry(activity, () ->
                retryOpenAIHelpFaqs(activity, serverId, roleId, roleName, openCallBack));

        if (isInitConfigNull) {
            LogUtil.logWarning("---BusinessPlatform---openAIHelpFAQS failed, init config is null");
            return;
        }

        // Only the AI_HELP customer service type may open the FAQ; for any other configured type
        // the validator rejects the call and nothing opens.
        if (!ConfigValidator.checkCustomerServiceType(activity, new int[]{GetConfigBean.CustomerServiceType.AI_HELP.getCode()})) {
            return;
        }

        // The duplicate-click guard comes after the config checks here, whereas openAIHelpElva
        // checks it first; the key string must stay unique per entry point.
        if (ClickUtil.isDuplicateClick("openAIHelpFAQS")) {
            return;
        }


        RecordManager.getInstance().recordOpenAIHelpFaqs();

        // roleId and serverId are passed in the reverse order of this method's own parameters,
        // matching the openFaq signature; the fifth argument is null.
        AIHelperAssistPlatform.openFaq(activity, roleId, serverId, roleName, null, openCallBack);

    }

    /**
     * Needs no init check; the channel code comes straight from Constant for the given context.
     */
    public static int getChannelCode(Context context) {
        return Constant.getChannelCode(context);
    }

    /**
     * 获取userInfo对象的副本
     */
    public static UserInfo getUserInfo(Context context) {
        // Returns a modified clone so the game never holds the SdkState instance; null is returned
        // before init, when logged out, or when cloning fails.
        if (!ConfigValidator.checkCalledAfterInit(context, "getUserInfo")) {
            return null;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }

        // Both catch blocks leave cloneUserInfo null, which the check below turns into a null
        // result.
        UserInfo cloneUserInfo = null;
        try {
            cloneUserInfo = (UserInfo) userInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LogUtil.logError("---BusinessPlatform---getUserInfo cloneNotSupportedException : " + e.getMessage());
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("---BusinessPlatform---getUserInfo Exception : ", e);
        }
        if (cloneUserInfo == null) {
            return null;
        }

        // A guest is reported as "ge" and named with the localized guest label followed by the
        // uid, for example "Guest 12345".
        if (String.valueOf(GlobalSDKPlatform.ILoginType.GUEST).equals(cloneUserInfo.getType())) {
            String name = ResourceHelper.getString(ContextUtil.getLocalizedContext(context, ContextUtil.getLocale(context)), "global_lib_guest");
            cloneUserInfo.setType("ge");
            cloneUserInfo.setName(String.format("%s %s", name, cloneUserInfo.getUid()));
        } else {
            // Any non-guest account is reported as "third", and its numeric type code is turned
            // into a third-party type name; the type must therefore be a numeric string, because
            // Integer.parseInt throws on anything else.
            cloneUserInfo.setType("third");
            cloneUserInfo.setThirdType(ConvertUtil.toThirdTypeName(Integer.parseInt(userInfo.getType())));
        }
        // Null thirdType, avatar and name are replaced with empty strings so the game always
        // receives non-null values for these three fields.
        cloneUserInfo.setThirdType(cloneUserInfo.getThirdType() == null ? "" : cloneUserInfo.getThirdType());
        cloneUserInfo.setAvatar(cloneUserInfo.getAvatar() == null ? "" : cloneUserInfo.getAvatar());
        cloneUserInfo.setName(cloneUserInfo.getName() != null ? cloneUserInfo.getName() : "");
        List<UserInfo.ThirdUser> thirdUserList = cloneUserInfo.getThirdUsers();
        if (thirdUserList != null && !thirdUserList.isEmpty()) {
            // Each bound third-party entry stores its type as a numeric code, which is rewritten
            // here to its name; parseInt requires each code to be numeric.
            for (UserInfo.ThirdUser thirdUser : thirdUserList) {
                thirdUser.setThirdType(ConvertUtil.toThirdTypeName(Integer.parseInt(thirdUser.getThirdType())));
            }
        }
        return cloneUserInfo;
    }

    /*
     * 结束进程
     */
    public static void killSystem() {
        // System.exit(0) ends the process with status 0; callers should expect this method not to
        // return.
        LogUtil.logDebug("---BusinessPlatform---System kill");
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 根据扫描的二维码，请求扫码登录api
     */
    private static void requestQrLogin(final Activity activity, final String qrCode) {
        // Asks the server whether the scanned code is known before any screen opens; errors only
        // produce a toast for code -1, other codes are just logged.
        AccountApi.requestQrExist(activity, qrCode, new UIObserver<GuestCodeExist>(activity) {
            @Override
            protected void onError(int code, String message) {
                LogUtil.logError("---UIObserver---   requestQrExist onError : " + message);
                if (code == -1) {
                    ToastUtil.showShort(ResourceHelper.getString(activity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(GuestCodeExist qrExist) {
                LogUtil.logDebug("---UIObserver---   requestQrExist success : " + qrExist.toString());
                Bundle bundle = new Bundle();
                Intent intent;
                // Only exist == 1 counts as a valid code; any other value opens the retry screen,
                // whose bundle stays empty since the code is only needed for confirmation.
                if (qrExist.getExist() == 1) {
                    bundle.putString("qr_result", qrCode);
                    // 弹出qr确认界面
                    intent = ActivityLogin.getIntent(activity, FragmentQrLoginConfirm.class, bundle);
                } else {
                    // 弹出qr 扫描重试界面
                    intent = ActivityLogin.getIntent(activity, FragmentQrRetryScan.class, bundle);
                }

                activity.startActivity(intent);
            }

            @Override
            protected String setTag() {
                // The activity's toString serves as the observer tag, tying the request to this
                // screen instance.
                return activity.toString();
            }
        });
    }

    /**
     * 关闭社区
     *
     * @param activity 不能传null
     */
    public static void terminateCommunity(Activity activity) {
        // Both init and a logged-in user are required; otherwise the call returns silently without
        // touching the community module.
        if (!ConfigValidator.checkCalledAfterInit(activity, "terminateCommunity")) {
            return;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }

        NaverCafeManager.terminate();
    }

    /**
     * 打开社区
     *
     * @param activity 不能传null
     */
    public static void openCommunityByGame(Activity activity) {
        // Same guard as terminateCommunity: no community screen opens before init or without a
        // logged-in user.
        if (!ConfigValidator.checkCalledAfterInit(activity, "openCommunityByGame")) {
            return;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---openCommunityByGame : userInfo or roleInfo is null !!");
            return;
        }

        NaverCafeManager.open(activity);
    }


    /**
     * 译文请求
     *
     * @param activity     不能传null
     * @param toLanguage   目标语言
     * @param sourceString 需要翻译的内容
     */
    private static void requestTranslation(final Activity activity, final String toLanguage,
                                           final String sourceString, final IGlobalSdkAPICallback.ITranslateCallback translateCallback) {
        // The uid is sent when a user is logged in and null otherwise, so translation also works
        // before login.
        AccountApi.requestTranslation(activity, toLanguage, sourceString, SdkState.getInstance().getUserInfo() != null ? SdkState.getInstance().getUserInfo().getUid() : null,
                new GameObserver<TranslationBean>(activity) {
                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }

                    @Override
                    protected void onSuccess(TranslationBean bean) {
                        LogUtil.logDebug("---GameObserver---" + bean.toString());
                        // An empty translated text counts as a failure: it is recorded as
                        // translateFailSDK and the callback gets "unknown error" instead of an
                        // empty result.
                        if (!TextUtils.isEmpty(bean.getTextTo())) {
                            // Each outcome is recorded with the translation type from SdkState and
                            // the source length, so translating "hello" records a length of 5.
                            RecordManager.getInstance().recordTranslate("translateSuccessSDK",
                                    ConvertUtil.toTranslationType(SdkState.getInstance().getTranslationType()),
                                    sourceString.length());
                            translateCallback.onSuccess(bean.getTextTo());
                        } else {
                            RecordManager.getInstance().recordTranslate("translateFailSDK", ConvertUtil.toTranslationType(SdkState.getInstance().getTranslationType()), sourceString.length());
                            translateCallback.onFail("unknown error");
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        RecordManager.getInstance().recordTranslate("translateFailSDK", ConvertUtil.toTranslationType(SdkState.getInstance().getTranslationType()), sourceString.length());
                        // On a network or server error the callback gets the observer's message
                        // string, not the numeric code.
                        translateCallback.onFail(message);
                    }
                });
    }


    /**
     * 翻译
     *
     * @param activity          不能传null
     * @param toLanguageCountry 语言的区域 例如 zh-CN 简体中文区域
     * @param sourceString      要翻译的语句
     * @param translateCallback 调用回调
     */
    public static void translateBySdk(final Activity activity, final String toLanguageCountry,
                                      final String sourceString, final IGlobalSdkAPICallback.ITranslateCallback translateCallback) {

        // Returns without calling translateCallback when not initialized or when sourceString is
        // empty, so the caller may wait forever in those cases.
        if (!ConfigValidator.checkCalledAfterInit(activity, "translateBySdk", new Object[]{sourceString})) {
            return;
        }

        if (TextUtils.isEmpty(sourceString)) {
            LogUtil.logError("---BusinessPlatform---translateBySdk sourceString is null !!");
            return;
        }

        // The translation type comes from the server config; when it is missing the config is
        // fetched again, saved and applied before translating, so the request uses a freshly
        // loaded type.
        if (TextUtils.isEmpty(SdkState.getInstance().getTranslationType())) {
            LogUtil.logWarning("---BusinessPlatform---TranslationType is null !! should not happen");
            // 先重新获取配置，再发起翻译请求
            AccountApi.requestConfig(activity, true,
                    new GameObserver<GetConfigBean>(activity) {
                        @Override
                        protected String setTag() {
                            return activity.toString();
                        }

                        @Override
                        protected void onError(int code, String message) {
                            // A failed config fetch ends the flow: the translation is not
                            // attempted and the callback gets the config error message.
                            translateCallback.onFail(message);
                        }

                        @Override
                        protected void onSuccess(GetConfigBean getConfigBean) {
                            // Saving before applying keeps the stored copy in step with the state
                            // that applyConfig sets up for requestTranslation.
                            InitAssistPlatform.saveConfig(activity, getConfigBean);
                            InitAssistPlatform.applyConfig(activity, getConfigBean);
                            requestTranslation(activity, toLanguageCountry, sourceString, translateCallback);
                        }
                    });
        } else {
            requestTranslation(activity, toLanguageCountry, sourceString, translateCallback);
        }
    }


    /**
     * 获取公告
     *
     * @param activity 不能传null
     * @param type     公告的展示时机，为2时需要已登录
     * @param page     获取公告的页码
     * @param locale   语言地区代码
     * @param market   获取公告的市场
     * @param callback 数据回调，需注意取值为空的场景
     */
    public static void getAnnouncement(final Activity activity, int type, int page, String locale, String market,
                                       final IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {

        if (!ConfigValidator.checkCalledAfterInit(activity, "getAnnouncement", new Object[]{page, locale, market})) {
            return;
        }

        // Only type 2 sends a uid; for that type a missing login returns silently without calling
        // the callback, and for every other type userId stays null.
        String userId = null;
        if (type == 2) {
            UserInfo userInfo = SdkState.getInstance().getUserInfo();
            if (userInfo == null) {
                LogUtil.logError("---BusinessPlatform---getAnnouncementAfter : userInfo is null !!");
                return;
            }
            userId = userInfo.getUid();
        }

        RecordManager.getInstance().recordGetAnnouncement(type);
        AccountApi.requestAnnouncements(activity, type, page, userId, locale, market,
                new GameObserver<AnnounceList>(activity) {
                    @Override
                    protected void onSuccess(AnnounceList announceList) {
                        // A fresh list is cached only while the activity is still alive, but the
                        // callback is always told of success.
                        if (ActivityUtils.isActivityAlive(activity)) {
                            JsonFileManager.getInstance().saveAnnounce(activity, type, announceList);
                        }
                        callback.onSuccess(announceList);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtil.logError("getAnnouncement error: code:" + code + "  errorMsg:" + errorMsg);
                        // 请求失败时读取本地缓存的公告，只保留在有效期内的
                        if (ActivityUtils.isActivityAlive(activity)) {
                            // mContext here belongs to the GameObserver base class, not this
                            // class; the cached list is read only while the activity is alive,
                            // otherwise the original error goes straight to the callback.
                            JsonFileManager.getInstance().getAnnounce(mContext, type, new FileCacheUtils.FileCacheCallback<AnnounceList>() {
                                @Override
                                public void onSuccess(AnnounceList cacheAnnouncementList) {
                                    // A null cache or null list is passed to onSuccess unchanged,
                                    // which is why the callback must handle empty values.
                                    if (cacheAnnouncementList != null && cacheAnnouncementList.getAnnouncements() != null) {
                                        List<AnnounceBean> cacheList = cacheAnnouncementList.getAnnouncements();
                                        List<AnnounceBean> resultList = new ArrayList<>();
                                        // Announcement start and end times are compared in
                                        // seconds, so milliseconds are divided by 1000.
                                        long nowSeconds = System.currentTimeMillis() / 1000L;
                                        for (AnnounceBean announceBean : cacheList) {
                                            // A stored entry whose type differs from the requested
                                            // type is only logged; it is still kept if it is
                                            // within its time window.
                                            if (type != announceBean.getShowtimeType()) {
                                                LogUtil.logError("getAnnouncement from cache type error: expected announceType:" +
                                                        type + "  actual announceType:"
                                                        + announceBean.getShowtimeType());
                                            }
                                            // Only entries with startTime <= now <= endTime
                                            // survive; with now = 1000, an entry running 900 to
                                            // 1100 is kept and one ending at 999 is dropped.
                                            if (nowSeconds < announceBean.getStartTime() || nowSeconds > announceBean.getEndTime()) {
                                                continue;
                                            }
                                            resultList.add(announceBean);
                                        }

                                        // The cached object's own list is replaced in place, so
                                        // the same AnnounceList instance goes to the callback with
                                        // only valid entries.
                                        cacheList.clear();
                                        cacheList.addAll(resultList);
                                    }
                                    callback.onSuccess(cacheAnnouncementList);
                                }

                                @Override
                                public void onFail(Throwable throwable) {
                                    LogUtil.logError("---GameObserver---" + throwable.getMessage());
                                    // If the cache cannot be read, the callback gets the original
                                    // network error code and message, not the cache exception.
                                    callback.onFail(code, errorMsg);
                                }
                            });
                        } else {
                            callback.onFail(code, errorMsg);
                        }
                    }

                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }
                });
    }

    /**
     * 重试打开AiHelp更多问题页面
     *
     * @param activity    不可传null
     * @param serverId    服务器Id
     * @param roleId      角色Id
     * @param roleName    角色名字
     * @param callBack 回调接口
     */
    private static void retryOpenAIHelpFaqs(Activity activity, String serverId, String roleId, String roleName, IGlobalSdkAPICallback.IOpenAIHelpCallback callBack) {
        // Target of the retry lambda in openAIHelpFaqs; it reruns the full public method so every
        // check is applied again once config may be ready.
        openAIHelpFaqs(activity, serverId, roleId, roleName, callBack);
    }

    /**
     * FAQ
     *
     * @param activity    不可传null
     * @param serverId    服务器Id
     * @param roleId      角色Id
     * @param roleName    角色名字
     * @param openCallBack 回调接口
     */
    public static void openAIHelpElva(final Activity activity, final String serverId, final String roleId,
                                      final String roleName, final IGlobalSdkAPICallback.IOpenAIHelpCallback openCallBack) {

        // Here the duplicate-click guard runs before the config check, so a retry that comes back
        // through openAIHelpElvaDelayed passes the same guard again.
        if (ClickUtil.isDuplicateClick("openAIHelpElva")) {
            return;
        }

        boolean isInitConfigNull = InitAssistPlatform.checkConfigAndRetry(activity, () ->
                openAIHelpElvaDelayed(activity, serverId, roleId, roleName, openCallBack));
        if (isInitConfigNull) {
            LogUtil.logWarning("---BusinessPlatform---openAIHelpElva failed, init config is null");
            return;
        }

        // Like the FAQ page, the robot chat opens only when the configured customer service type
        // is AI_HELP.
        if (!ConfigValidator.checkCustomerServiceType(activity, new int[]{GetConfigBean.CustomerServiceType.AI_HELP.getCode()})) {
            return;
        }

        RecordManager.getInstance().recordOpenAIHelpElva();

        // Login is optional here: a logged-out player is passed as an empty uid rather than
        // blocking the chat.
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        AIHelperAssistPlatform.openRobot(activity,
                userInfo == null ? "" : userInfo.getUid(),
                roleId, roleName, serverId, openCallBack);
    }


    /**
     * 打开社区
     *
     * @param activity      不能传null
     * @param showType      打开类型：0首页，1 sorry，2版块，3帖子
     * @param contentId     版块id或帖子id
     * @param isTempFeedId  帖子id是否为临时id
     * @param naverCallBack 回调
     */
    public static void openCommunityByGameWithType(Activity activity, int showType, long contentId, boolean isTempFeedId,
                                                   IGlobalSdkAPICallback.INaverGameCallBack naverCallBack) {
        // showType, contentId and isTempFeedId go to NaverCafeManager unchanged; see the Javadoc
        // for their meaning. Nothing opens before init or without a login.
        if (!ConfigValidator.checkCalledAfterInit(activity, "openCommunityByGameWithType",
                new Object[]{showType, contentId, isTempFeedId})) {
            return;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }

        NaverCafeManager.openWithType(activity, showType, contentId, isTempFeedId, naverCallBack);
    }


    /**
     * 进入客服中心
     *
     * @param activity        不能传null
     * @param serverId        服务器id
     * @param roleId          角色id
     * @param roleName        角色名字
     * @param hideRightButton 传给webView页面的右侧按钮开关
     */
    public static void openCustomerService(final Activity activity, @Nullable String serverId,
                                           @Nullable final String roleId, @Nullable final String roleName,
                                           final boolean hideRightButton) {
        // The checks run in order: duplicate click, init config (with retry), service type IWPLAY
        // or ZENDESK, then login. Each failing step returns without feedback to the game.
        if (ClickUtil.isDuplicateClick("openCustomerService")) {
            return;
        }

        // When the config is missing, the lambda later re-enters through
        // openCustomerServiceDelayed and the whole sequence repeats.
        boolean isInitConfigNull = InitAssistPlatform.checkConfigAndRetry(activity, () ->
                openCustomerServiceDelayed(activity, serverId, roleId, roleName, hideRightButton));
        if (isInitConfigNull) {
            LogUtil.logWarning("---BusinessPlatform---openCustomerService failed, init config is null");
            return;
        }

        if (!ConfigValidator.checkCustomerServiceType(activity, new int[]{GetConfigBean.CustomerServiceType.IWPLAY.getCode(),
                GetConfigBean.CustomerServiceType.ZENDESK.getCode()})) {
            return;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---openCustomerService : userInfo or roleInfo is null !!");
            return;
        }

        RecordManager.getInstance().recordOpenCustomerService();

        // buildCustomerServiceUrl relies on the user being non-null, which the check above
        // guarantees.
        String url = buildCustomerServiceUrl(activity, serverId, roleId, roleName);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 打开webview显示
        WebViewProxyActivity.openUrl(activity, url, hideRightButton);
    }


    /**
     * 账号绑定
     *
     * @param activity           不能传null
     * @param bindCloseCallback  账号绑定界面关闭回调
     * @param callingScenarioKey 绑定类型，传null或-1时打开账号绑定界面
     */
    public static void showBindByView(final Activity activity, final IGlobalSdkAPICallback.IBindClose bindCloseCallback,
                                      Integer callingScenarioKey) {
        // Error codes sent to bindCloseCallback: 104 when not logged in, 121 when the chosen type
        // is already bound, 101 when a phone or email bind is cancelled, and for third-party binds
        // whatever code the bind returns; messages are the localized authority-fail text, except
        // "third_auth_cancel" on cancel.
        if (!ConfigValidator.checkCalledAfterInit(activity, "showBindByView", new Object[]{callingScenarioKey})) {
            return;
        }

        final UserInfo userInfo = SdkState.getInstance().getUserInfo();
        final String authorityFailMsg = ResourceHelper.getString(activity, "global_lib_authority_fail");
        if (userInfo == null) {
            LogUtil.logWarning("---BusinessPlatform---showBindByView : userInfo is null !!");
            bindCloseCallback.onBindFail(104, authorityFailMsg);
            return;
        }
        // The null test must stay first: the later comparisons unbox callingScenarioKey and would
        // throw on null. Null, -1 and any key that is not a bind type all open the general bind
        // screen.
        if (callingScenarioKey == null || callingScenarioKey == -1 ||
                !ConvertUtil.isBindType(callingScenarioKey)) {
            // The callback is kept in SdkState because the bind screen reports its close there
            // rather than through a parameter.
            SdkState.getInstance().setBindCloseCallback(bindCloseCallback);
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_interface_call", true);
            activity.startActivity(ActivityUserCenter.getIntent(activity, FragmentAccountBind.class, bundle));
        } else {
            List<UserInfo.ThirdUser> thirdUsers = userInfo.getThirdUsers();
            // 主账号已经绑定该方式时直接回调失败
            if (thirdUsers != null) {
                for (UserInfo.ThirdUser thirdUser : thirdUsers) {
                    // Each bound type code is parsed as an int and compared with the requested
                    // key, so a non-numeric code would throw here.
                    if (Integer.parseInt(thirdUser.getThirdType()) == callingScenarioKey) {
                        LogUtil.logWarning("---BusinessPlatform---showBindByView : type has been bind:" + callingScenarioKey);
                        bindCloseCallback.onBindFail(121, authorityFailMsg);
                        return;
                    }
                }
            }
            // Keys 7 and 8 use the native phone and email bind flows. Every other bind type goes
            // through the third-party bind with the current uid and token.
            if (callingScenarioKey == 7 || callingScenarioKey == 8) {
                NativeLoginResultListener resultListener = new NativeLoginResultListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        LogUtil.logDebug("---BusinessPlatform---bindMobilePhone onSuccess");
                        // A successful phone or email bind returns a new LoginBean, which replaces
                        // the session state and is saved to the account database before the
                        // callback reads the updated user.
                        SdkState.getInstance().updateLoginInfo(bean);
                        AccountDbManager.getInstance().insertLogin(bean);
                        bindCloseCallback.onBindClose(SdkState.getInstance().getUserInfo());
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.logDebug("---BusinessPlatform---bindMobilePhone onCancel");
                        bindCloseCallback.onBindFail(101, "third_auth_cancel");
                    }

                    @Override
                    public void onLoginFail(Throwable throwable) {
                        // Failures use the interface's default handling; this listener adds
                        // nothing and does not call bindCloseCallback.
                        NativeLoginResultListener.super.onLoginFail(throwable);
                    }
                };
                // 7 is the phone type and 8 the email type (ConvertUtil); both screens open
                // outside login mode, which makes them bind screens.
                if (callingScenarioKey == 7) {
                    ThirdAssistPlatform.startPhoneRegister(activity, resultListener);
                } else if (callingScenarioKey == 8) {
                    ThirdAssistPlatform.startEmailLoginWithoutCode(activity, resultListener);
                }

            } else {
                // The bind uses the current session's uid and token; on success the callback gets
                // the user from SdkState, not the uid and token passed to onBindSuccess.
                ThirdAssistPlatform.bindThirdAccount(activity, callingScenarioKey, userInfo.getUid(), userInfo.getToken(), new IGlobalSdkAPICallback.IThirdBindCallback() {
                    @Override
                    public void onBindFail(int errorCode, String message) {
                        // The error code is passed through, but the message is always replaced by
                        // the localized authority-fail text.
                        bindCloseCallback.onBindFail(errorCode, authorityFailMsg);
                    }

                    @Override
                    public void onBindSuccess(String uid, String token) {
                        bindCloseCallback.onBindClose(SdkState.getInstance().getUserInfo());
                    }
                });
            }
        }
    }

    /**
     * 初始化
     *
     * @param activity         初始化sdk页面,不能传null
     * @param initCallback     初始化sdk回调
     * @param accountCallback  登录回调
     * @param logoutCallback   登出SDK的回调
     */
    public static void initSdk(Activity activity, final IGlobalSdkAPICallback.IInitCallback initCallback,
                               final IGlobalSdkAPICallback.ILoginCallback accountCallback, IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        // The global context holder is set first so that the checks below, and any helper that
        // reads AppContextHolder, have a context.
        AppContextHolder.init(activity);
        // Each failing check returns at once without calling initCallback; only the channel id
        // check is allowed to fail and still continue.
        if (!ConfigValidator.checkTheme(activity)) {
            Log.e("---BusinessPlatform---", "game's theme is error!");
            return;
        }

        ConfigValidator.logFunctionCall("initSdk");

        //检查subChannel，失败时继续初始化
        if (!ConfigValidator.checkChannelId(activity)) {
            Log.e("---BusinessPlatform---", "checkSubChanel failed");
        }

        //检查文件提供者
        if (!ConfigValidator.checkFacebookProvider(activity)) {
            Log.e("---BusinessPlatform---", "game's fb provider is error!");
            return;
        }

        //检查启动配置
        if (!ConfigValidator.checkConfigKeys(activity)) {
            Log.e("---BusinessPlatform---", "globalsdk_config is error!");
            return;
        }

        //检查meta-data
        if (!ConfigValidator.checkMetaData(activity)) {
            Log.e("---BusinessPlatform---", "meta-data is error!");
            return;
        }

        //检查google_server.json
        if (!ConfigValidator.checkGoogleServices(activity)) {
            Log.e("---BusinessPlatform---", "google_server.json is error!");
            return;
        }

        // Configuration and activity preparation run only after every check has passed, and before
        // the callbacks are stored and init is started.
        ConfigValidator.prepareSdkConfig(activity);
        ConfigValidator.prepareActivity(activity);

        // The login callback is wrapped in LoginCallbackDecorator before it is stored; the logout callback
        // is stored as given.
        SdkState.getInstance().setLoginCallback(new LoginCallbackDecorator(accountCallback));
        //登出逻辑
        SdkState.getInstance().setLogoutCallback(logoutCallback);
        // This preference is the source of the af_id entry returned by getUniqueIds.
        PreferenceUtil.putString(activity, "preference_param_appsflyer_id",
                AdvertiseManager.getInstance().getAppsFlyerId(activity));
        // Init itself, including any retries, is left to InitAssistPlatform, which reports to
        // initCallback; the other entry points' init checks depend on it finishing.
        InitAssistPlatform.initWithRetry(activity, initCallback);
    }

    /**
     * 设置界面配置并打开网页
     *
     * @param activity   不能传null
     * @param builder    见{@link ActivityConfig.Builder}，null 用默认配置
     * @param url        网页地址，原样打开
     * @param showNavbar 是否显示导航栏（bar style 1，否则 0）
     */
    public static void applyActivityConfig(Activity activity, ActivityConfig.Builder builder,
                                           String url, boolean showNavbar) {
        if (builder == null) {
            builder = new ActivityConfig.Builder();
        }
        // The bar style is always overwritten, so a style set on a caller's builder is replaced by
        // 1 or 0.
        builder.setBarStyle(showNavbar ? 1 : 0);
        ActivitySdkManager.openActivity(activity, builder, url, false);
    }


    /**
     * 激活码方法
     *
     * @param activity 上下文
     * @param code     激活码
     * @param callback 激活结果回调
     */
    public static void activateCode(Activity activity, String code,
                                    IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        // The init check logs under the name loginByCDKey; when init or login is missing the call
        // returns without notifying the callback.
        if (!ConfigValidator.checkCalledAfterInit(activity, "loginByCDKey", new Object[]{code})) {
            return;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---activateCode : userInfo or roleInfo is null !!");
            return;
        }
        // The session uid and token go along with the code; only cancel and finish are forwarded,
        // so the game learns no success or failure detail.
        CdkActivationProxy.getInstance().activate(activity, userInfo.getUid(), userInfo.getToken(), code, new CdkCallback() {
            @Override
            public void cancel() {
                callback.cancel();
            }

            @Override
            public void finish() {
                callback.finish();
            }
        });

    }


    /**
     * 根据区服id获取对应渠道充值角色信息
     *
     * @param activity 上下文
     * @param callback 获取结果回调
     * @param serverId 区服id
     */
    public static void getRolesWithServerId(final Activity activity, String serverId, final IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> callback) {
        // Unlike most methods, a missing login is reported to the callback as code 103; the
        // callback may be null and is then only logged.
        if (!ConfigValidator.checkCalledAfterInit(activity, "getRolesWithServerId", new Object[]{serverId})) {
            return;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---getRolesWithServerId : userInfo is null !!");
            if (callback != null) {
                callback.onFail(103, "userInfo is null");
            }
            return;
        }
        AccountApi.requestRoles(activity, userInfo.getUid(), serverId, userInfo.getToken(), new GameObserver<List<RoleBean>>(activity) {

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(List<RoleBean> sdkRoleBean) {
                if (callback != null) {
                    callback.onSuccess(sdkRoleBean);
                } else {
                    LogUtil.logError("---GameObserver---getRolesWithServerId onSuccess but getRolesCallBack is null !!");
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onFail(code, errorMsg);
                } else {
                    LogUtil.logError("---GameObserver---getRolesWithServerId onError [code=" + code + " errorMsg=" + errorMsg + "] but getRolesCallBack is null !!");
                }
            }
        });

    }

    /**
     * 获取obb文件状态
     *
     * @param activity 上下文
     * @param callback obb文件获取结果回调
     */
    public static void getExternalFilesStatus(Activity activity, String obbPackageName, final IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        if (!ConfigValidator.checkCalledAfterInit(activity, "getExternalFilesStatus")) {
            return;
        }
        // The call is recorded before the OBB lookup, and the result goes directly from
        // ObbFileManager to the callback.
        RecordManager.getInstance().recordGetExternalFiles();
        ObbFileManager.getExternalFilesStatus(activity, obbPackageName, callback);
    }


    /**
     * Target of the retry lambda in openAIHelpElva; it reruns the public method, duplicate-click
     * guard included.
     */
    private static void openAIHelpElvaDelayed(Activity activity, String serverId, String roleId,
                                              String roleName, IGlobalSdkAPICallback.IOpenAIHelpCallback callBack) {
        openAIHelpElva(activity, serverId, roleId, roleName, callBack);
    }


    /**
     * 角色兑换码验证
     *
     * @param activity          不能传null
     * @param redeemCode        角色兑换码
     * @param callbackUrl       回调地址
     * @param transmissionParam 穿透的自定义参数
     * @param callback          回调对象
     */
    public static void redeemCodeVerifyWithRoleId(Activity activity, String redeemCode, String callbackUrl,
                                                  String transmissionParam, String roleId, String serverId, String appPackage,
                                                  final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        // Code 103 is returned both for a missing login and for an empty redeemCode, roleId or
        // serverId; callbackUrl, transmissionParam and appPackage are sent as given without
        // checks.
        if (!ConfigValidator.checkCalledAfterInit(activity, "redeemCodeVerifyWithRoleId", new Object[]{redeemCode, callbackUrl, transmissionParam, roleId, serverId, appPackage})) {
            return;
        }

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError("---BusinessPlatform---redeemCodeVerifyWithRoleId : userInfo is null !!");
            if (callback != null) {
                callback.onFail(103, "userInfo is null");
            }
            return;
        }

        if (TextUtils.isEmpty(redeemCode) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            if (callback != null) {
                callback.onFail(103, "参数错误，包括无参");
            }
            return;
        }

        AccountApi.verifyRedeemCode(activity, userInfo.getUid(), userInfo.getToken(), redeemCode,
                callbackUrl, transmissionParam, roleId, serverId, appPackage, new GameObserver<Object>(activity) {

                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(code, errorMsg);
                        } else {
                            LogUtil.logError("---GameObserver---redeemCodeVerifyWithRoleId onError [code=" + code + " errorMsg=" + errorMsg + "] but redeemCodeCallBack is null !!");
                        }
                    }

                    @Override
                    protected void onSuccess(Object result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        } else {
                            LogUtil.logError("---GameObserver---redeemCodeVerifyWithRoleId onSuccess but redeemCodeCallBack is null !!");
                        }
                    }

                });
    }

    /**
     * Target of the retry lambda in openCustomerService; it repeats the whole check sequence of
     * the public method.
     */
    private static void openCustomerServiceDelayed(Activity activity, String serverId, String roleId,
                                                   String roleName, boolean hideRightButton) {
        openCustomerService(activity, serverId, roleId, roleName, hideRightButton);
    }

    /**
     * 接入方权限申请
     *
     * @param isShowSetting 被拒绝后是否提供去设置的选项
     * @param tips          权限说明文案
     * @param perms         要申请的权限及其说明
     * @param callback      接入方权限申请结果回调
     */
    public static void requestPermissions(Activity activity, boolean isShowSetting, String[] tips, LinkedHashMap<String, String> perms, final IGlobalSdkAPICallback.IPermissionCallback callback) {
        // No init or login check is made; the three result lists are forwarded unchanged, and
        // callback must be non-null.
        PermissionManager.requestPermissions(activity, isShowSetting, tips, perms, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> neverAskAgainPermissions) {
                callback.onPermissionResult(grantedPermissions, deniedPermissions, neverAskAgainPermissions);
            }
        });
    }


    /**
     * 获取渠道信息
     *
     * @param context  上下文
     * @param callback 回调对象
     */
    public static void getPlatform(Context context, final IGlobalSdkAPICallback.ICommonCallBack<String> callback) {
        // A platform value already in SdkState is returned synchronously with no request; a
        // non-empty value fetched below is cached there for later calls.
        String platformCache = SdkState.getInstance().getPlatform();
        if (!TextUtils.isEmpty(platformCache)) {
            LogUtil.logError("---BusinessPlatform---cachePlatform from mm = " + platformCache);
            callback.onSuccess(platformCache);
            return;
        }

        // This path also runs without an init check; the context's toString is the observer tag.
        AccountApi.requestPlatform(context, new GameObserver<PlatFormBean>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(PlatFormBean platFormBean) {
                SdkState.getInstance().setPlatform(platFormBean.getPlatform());
                callback.onSuccess(platFormBean.getPlatform());
            }

            @Override
            protected void onError(int code, String errorMsg) {
                callback.onFail(code, errorMsg);
            }
        });
    }


    /**
     * 获取用户地址信息
     *
     * @param context  上下文
     * @param callback 回调对象
     */
    public static void getUserLocationInfo(final Context context, final IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        if (!ConfigValidator.checkCalledAfterInit(context, "getUserLocationInfo")) {
            return;
        }

        AccountApi.requestIpLocation(context, "", new GameObserver<IpLocationResult>(context) {
            @Override
            protected void onSuccess(IpLocationResult ipLocationResult) {
                // On success the country code is always taken from the system locale, replacing
                // any value toLocationMap put in, and the map is passed to the callback before it
                // is saved as the fallback for later failures.
                HashMap<String, String> map = ConvertUtil.toLocationMap(ipLocationResult);
                map.put("countryCode", ContextUtil.getSystemLocale().getCountry());
                callback.onFinish(map);
                JsonFileManager.getInstance().saveIpLocation(context, map);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError("---GameObserver---getUserLocationInfo request error, read data from file : code="
                        + code + "  errorMsg=" + errorMsg);
                // On failure the last saved map is used; a null cache gives an empty map, and a
                // failed read gives a map holding only the system locale's country code, so
                // onFinish is always called once.
                JsonFileManager.getInstance().getIpLocation(context, new FileCacheUtils.FileCacheCallback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> cachedLocation) {
                        if (cachedLocation == null) {
                            cachedLocation = new HashMap<>(2);
                        }
                        callback.onFinish(cachedLocation);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        HashMap<String, String> locationMap = new HashMap<>(2);
                        locationMap.put("countryCode", ContextUtil.getSystemLocale().getCountry());
                        callback.onFinish(locationMap);
                    }
                });
            }

            @Override
            protected String setTag() {
                return context.toString();
            }
        });
    }

    /**
     * 分享到其他平台
     *
     * @param activity      上下文
     * @param shareObj      分享内容
     * @param shareCallback 分享结果回调，可为null
     */
    public static void shareOtherPlatforms(Context activity, ShareObj shareObj, IGlobalSdkAPICallback.IShareCallback shareCallback) {
        // Duplicate click, init and parameter checks each return silently; shareCallback is not
        // told in those cases.
        if (ClickUtil.isDuplicateClick("shareOtherPlatforms")) {
            return;
        }

        if (!ConfigValidator.checkCalledAfterInit(activity, "shareOtherPlatforms", new Object[]{shareObj})) {
            return;
        }

        if (!ShareParamsChecker.isParamsValid(shareObj)) {
            return;
        }
        // The attempt is recorded by platform name before sharing, and each outcome is recorded
        // again after the game's callback has run.
        RecordManager.getInstance().recordShare(ConvertUtil.toSharePlatformName(shareObj.getSharePlatform()));

        ShareManager.getInstance().share(activity, shareObj, new ShareListener() {
            @Override
            public void onShareSuccess() {
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }
                //sdk 分享点
                RecordManager.getInstance().recordShareResult(ConvertUtil.toSharePlatformName(shareObj.getSharePlatform()), "success");
            }

            @Override
            public void onShareCancel() {
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }

                //sdk 分享点
                RecordManager.getInstance().recordShareResult(ConvertUtil.toSharePlatformName(shareObj.getSharePlatform()), "cancel");
            }

            @Override
            public void onShareError(Throwable error) {
                // Only an AppUninstallException produces a toast, and only when a not-installed
                // message exists for that platform; every error still reaches onShareFail.
                if (error instanceof AppUninstallException) {
                    //显示分享失败的原因
                    if (!TextUtils.isEmpty(ConvertUtil.getAppNotInstalledMessage(activity, shareObj.getSharePlatform()))) {
                        ToastUtil.showShort(ConvertUtil.getAppNotInstalledMessage(activity, shareObj.getSharePlatform()));
                    }
                }
                if (shareCallback != null) {
                    shareCallback.onShareFail();
                }

                RecordManager.getInstance().recordShareResult(ConvertUtil.toSharePlatformName(shareObj.getSharePlatform()), "failed");
            }


        });
    }


    /**
     * 根据ip获取用户地址信息
     *
     * @param context  上下文
     * @param callback 回调对象
     */
    public static void getUserLocationInfoWithIp(Context context, String ipAddress, final IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        // Shares the init-check name getUserLocationInfo with the method above. Unlike it, the
        // country code here comes from the server result, and errors give an empty map without
        // reading or writing the cache.
        if (!ConfigValidator.checkCalledAfterInit(context, "getUserLocationInfo")) {
            return;
        }

        AccountApi.requestIpLocation(context, ipAddress, new GameObserver<IpLocationResult>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(IpLocationResult ipLocationResult) {
                HashMap<String, String> map = ConvertUtil.toLocationMap(ipLocationResult);
                map.put("countryCode", ipLocationResult.getCountryCode());
                callback.onFinish(map);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError("---GameObserver---getUserLocationInfo request error, read data from file : code="
                        + code + "  errorMsg=" + errorMsg);
                callback.onFinish(new HashMap<>(2));
            }
        });
    }

    /**
     * 注册sdk_Push
     *
     * @param activity 不能传null
     * @param roleId   角色id
     * @param serverId 服务器id
     */
    public static void registerSdkPush(Context activity, String roleId, String serverId) {
        // The user is read before the init and duplicate-click checks; the role is saved in
        // SdkState only when someone is logged in, so a logged-out call changes nothing.
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (!ConfigValidator.checkCalledAfterInit(activity, "registerSdkPush", new Object[]{roleId, serverId})) {
            return;
        }

        if (ClickUtil.isDuplicateClick("registerSdkPush")) {
            return;
        }
        if (userInfo != null) {
            String uid = userInfo.getUid();
            //保存角色信息
            SdkState.getInstance().setRoleInfo(new RoleInfo.Builder().setRoleId(roleId).setServerId(serverId).build());
            PushRegisterManager.registerPush(activity, uid, roleId, serverId, 1);
        } else {
            LogUtil.logWarning("---BusinessPlatform---user not logged in! when call registerSdkPush");
        }

    }

    /**
     * 内购接口
     *
     * @param activity          不能传null
     * @param productId         商品id
     * @param gameOrderId       游戏订单号
     * @param gameRoleId        游戏角色id
     * @param gameServerId      游戏服务器id
     * @param gamePaySuccessUrl 支付成功页地址
     * @param gameExtraInfo     拓展参数
     * @param payCallback       支付结果回调
     * @param needShowLoading   是否显示加载框
     */
    public static void gameAddCash(Context activity, String productId, String gameOrderId, String gameRoleId, String gameServerId, String gamePaySuccessUrl, String gameExtraInfo, final IGlobalSdkAPICallback.IPayCallback payCallback, boolean needShowLoading) {
        // The duplicate-click guard runs before the init check, so a call rejected for being too
        // early still counts as a click.
        if (ClickUtil.isDuplicateClick("gameAddCash")) {
            return;
        }

        if (!ConfigValidator.checkCalledAfterInit(activity, "gameAddCash", new Object[]{productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl, gameExtraInfo, needShowLoading})) {
            return;
        }

        LogUtil.logDebug("---BusinessPlatform---productId :" + productId);
        // In web pay mode the payment address comes from SdkState.getOfficialWebPayUrl(). When that is
        // empty, payCallback (if set) gets 60090 and no page opens; the pending pay is stored in either
        // case.
        if (Constant.isWebPay(activity)) {
            // The parameters are stored even when no URL is available, so a pending pay may remain
            // after the 60090 failure.
            PayAssistPlatform.pendingPayParams =
                    new PayAssistPlatform.PayParams(activity, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl, gameExtraInfo, payCallback, needShowLoading);

            LogUtil.logDebug("---BusinessPlatform---of web pay");
            String officialPayUrl = SdkState.getInstance().getOfficialWebPayUrl();
            if (TextUtils.isEmpty(officialPayUrl)) {
                if (payCallback != null) {
                    payCallback.onPayFail(60090, "");
                }
                LogUtil.logWarning("---BusinessPlatform---official pay but no url");
            } else {
                PayAssistPlatform.openPayUrl(officialPayUrl);
            }
        } else {
            // When a payment method must be chosen, the pay arguments stay in
            // PayAssistPlatform.pendingPayParams while the selection screen is shown. Otherwise
            // payment starts at once.
            if (PayAssistPlatform.canUseWebPay(activity)) {
                PayAssistPlatform.pendingPayParams =
                        new PayAssistPlatform.PayParams(activity, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl, gameExtraInfo, payCallback, needShowLoading);
                // The selection screen has no bundle; it reads the stored pendingPayParams, so
                // they must be set before it starts.
                Intent intent = ActivityPhone.getIntent(activity, FragmentPmtSelect.class, null);
                activity.startActivity(intent);
            } else {
                PayAssistPlatform.pay(activity, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl, gameExtraInfo, payCallback, needShowLoading);
            }
        }
    }


    /**
     * 获取商品详细信息
     *
     * @param activity 不能传null
     * @param list     商品列表数据
     * @param cb       获取商品列表回调
     */
    public static void getProductList(Context activity, ArrayList<String> list, final IGlobalSdkAPICallback.IGetProductsCallback cb) {
        if (ClickUtil.isDuplicateClick("getProductList")) {
            return;
        }

        if (!ConfigValidator.checkCalledAfterInit(activity, "getProductList", new Object[]{list})) {
            return;
        }

        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException follows.
        PayAssistPlatform.queryProducts((Activity) activity, list, false, cb);

    }


    /**
     * 设置语言
     *
     * @param context 上下文 不能传null
     * @param locale  待设置的语言
     */
    public static void setLanguage(Context context, Locale locale) {
        ConfigValidator.logFunctionCall("setLanguage", locale);

        // A locale whose language field equals one of these tags is replaced by zh_CN or zh_TW;
        // all other locales are kept as given.
        if (locale.getLanguage().equalsIgnoreCase("zh-CN")
                || locale.getLanguage().equalsIgnoreCase("zh-Hans")) {
            locale = new Locale("zh", "CN");
        }
        if (locale.getLanguage().equalsIgnoreCase("zh-TW")
                || locale.getLanguage().equalsIgnoreCase("zh-HK")
                || locale.getLanguage().equalsIgnoreCase("zh-MO")
                || locale.getLanguage().equalsIgnoreCase("zh-Hant")) {
            locale = new Locale("zh", "TW");
        }

        // The chosen locale is stored as a formatted string; the config refresh, the record and
        // the DfgaPlatform update run afterwards, with no init check.
        PreferenceUtil.putString(context, "preference_param_game_set_language", ContextUtil.formatLocale(locale));
        //更新语言
        ResUpdateManager.getInstance().fetchConfigAsync(context);
        RecordManager.getInstance().recordSetLanguage();

        //更新dfga信息
        DfgaPlatform.getInstance().setGameLanguage(context, ContextUtil.formatLocale(locale));
    }

    /**
     * 实时申请权限
     *
     * @param isShowSetting  被拒绝后是否提供去设置的选项
     * @param tips           权限说明文案
     * @param permissionName 权限名称
     * @param permission     要申请的权限
     * @param callback       权限申请结果回调
     */
    public static void requestPermissionsWithCode(Context context, boolean isShowSetting, String[] tips, String permissionName,
                                                  String permission, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        // The integer code from the permission manager always goes to onSuccess; there is no
        // failure path on this callback.
        PermissionManager.requestPermissionsWithCode(context, isShowSetting, tips, permissionName, permission, new PermissionManager.PermissionCodeListener() {
            @Override
            public void onCodeResult(int code) {
                callback.onSuccess(code);
            }
        });
    }

    /**
     * 设置分游戏appId，需在初始化前调用
     *
     * @param configAppId 分游戏appId
     */
    public static void setUpConfigAppId(String configAppId) {
        ConfigValidator.logFunctionCall("setUpConfigAppID", configAppId);

        // The sub-game appId is accepted only once and only before init: calls after init, with an
        // empty id, or after an id is already set are logged and ignored.
        if (SdkState.getInstance().isInitialized()) {
            LogUtil.logError("---BusinessPlatform---setUpConfigAppID after initSDK!!");
            return;
        }

        if (TextUtils.isEmpty(configAppId)) {
            LogUtil.logError("---BusinessPlatform---setUpConfigAppID use a null appid!");
            return;
        }

        if (!TextUtils.isEmpty(GlobalConfigManager.getInstance().getAppId())) {
            LogUtil.logError("---BusinessPlatform---setUpConfigAppID app has been set to "
                    + GlobalConfigManager.getInstance().getAppId());
            return;
        }

        // The config manager is set up with the application context from AppContextHolder, not a
        // caller-supplied context.
        GlobalConfigManager.getInstance().init(AppContextHolder.getContext(), configAppId);
    }


    /**
     * 上报Appsflyer自定义字段
     */
    public static void setAdditionalData(Map<String, Object> map) {
        ConfigValidator.logFunctionCall("setAdditionalData", map);

        // The AppsFlyer class is looked up by name at runtime, so this works whether or not the
        // library is bundled and is only skipped with a warning when it is absent.
        if (LibDependsUtil.isClassAvailable("com.appsflyer.AppsFlyerLib")) {
            AdvertiseManager.getInstance().setAdditionalData(map);
        } else {
            LogUtil.logWarning("---BusinessPlatform---setAdditionalData call without appflyer sdk");
        }
    }

    /**
     * 获取当前SDK 审核状态
     *
     * @param context 上下文
     */
    public static boolean checkExamStatus(Context context) {
        // Reports false before init, so a too-early call cannot be told apart from review mode
        // being off.
        if (!ConfigValidator.checkCalledAfterInit(context, "examinStatus")) {
            return false;
        }

        // The config's kgSh switch (sh: 审核) is the review state; web pay is off while it is on.
        return SessionStateManager.getInstance().isKgShEnabled();
    }

    /**
     * 登出
     *
     * @param activity 不能传null
     */
    public static void logout(Context activity) {
        if (ClickUtil.isDuplicateClick("logout")) {
            return;
        }

        if (!ConfigValidator.checkCalledAfterInit(activity, "logout")) {
            return;
        }

        // onUserLogout
        RecordManager.getInstance().recordLogout();

        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        // The server logout sends the current token and uid; GameLogoutObserver handles the
        // result, and this method does not clear SdkState itself.
        AccountApi.logout(activity, userInfo.getToken(), userInfo.getUid(),
                new GameLogoutObserver(activity));
    }

}
