/*
 * Drives SDK start-up on an Activity. It reads or fetches an advertising id on an I/O thread, then
 * waits for the record manager's init listener before reporting timing, starting role-login
 * recording, requesting remote configuration and checking GDPR consent. Server configuration goes
 * into the session singleton, the login manager and the on-disk cache; if the request fails, the
 * cached configuration is loaded instead, and on both paths finishInit starts third-party
 * platforms and calls the caller's finish callback. Shared state lives in preference keys such as
 * the advertising id and in SessionStateManager, whose login-in-progress flag also guards gateway
 * setup. Role-login alarms and the exact-alarm permission request are handled here as well.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.observer.StringObserver;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.LanguageUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ServiceAvailabilityUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.ConfigCacheManager;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.adid.AdIdManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkDispatcher;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.record.RoleLoginRecordReceiver;
import com.wellevia.global.core.moudle.render.RenderConfigManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.RoleLoginObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.core.UIPlatform;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.FileCacheUtils;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.core.utils.LanguageUtils;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * 游戏sdk初始化工具类
 */
public class SdkInitializer {

    /**
     * Set once the GCJointOperation init has begun; compareAndSet lets that init run at most once
     * per process, even if initHonorPlatform is reached by several init passes or threads.
     */
    private static AtomicBoolean honorInitStarted = new AtomicBoolean(false);

    /**
     * Initialises and then starts the record manager; finishRecordInit calls it only after the
     * timing record has been committed.
     */
    private static void initRoleLoginRecord() {
        RecordManager.getInstance().init();
        RecordManager.getInstance().start();
    }

    /**
     * Message sink handed to RecordManager.registerActivity; every message passed to it is
     * dropped.
     */
    private static void ignoreMessage(String message) {
        // Intentionally empty
    }

    /**
     * Does nothing unless Constant.isGatewayPayType6 holds for this activity; the operation is
     * initialised with the Application rather than the Activity, and its logging follows
     * LogUtil.isLogEnabled.
     */
    private static void initHonorPlatform(Activity activity) {
        if (Constant.isGatewayPayType6(activity)) {
            LogUtil.logDebug("---InitAssistPlatform---platform is honor");
            if (honorInitStarted.compareAndSet(false, true)) {
                LogUtil.logDebug("---InitAssistPlatform---init GCJoint");
                GCJointOperation gcJointOperation = GCJointOperation.Companion.builder()
                        .enableLog(LogUtil.isLogEnabled())   // 开启日志
                        .retry(2,1000)  // 重试次数2次，间隔1000ms
                        .build();
                gcJointOperation.init(activity.getApplication());
            }
        }
    }

    /**
     * 获取 ad id 并保存到 sp 文件
     *
     * @param activity activity
     * @return ad id，获取失败时为空字符串
     */
    private static String fetchAndSaveAdId(Context activity) {
        // Starts empty so that a failed fetch still leaves a defined value for the finally block
        // to store and for the method to return.
        String adId = "";
        try {
            // The provider depends on the pay type: pay type 3 uses the HW provider, every other
            // type uses the GOOGLE one; any exception from creating the provider or fetching is
            // swallowed.
            adId = AdIdManager.createAdIdProvider(Constant.isGatewayPayType3(activity) ? AdIdManager.AdIdType.HW : AdIdManager.AdIdType.GOOGLE).fetchAdId(activity);
        } catch (Exception e) {
            // 获取失败时保存空的 ad id
        } finally {
            // 更新adid到sp文件
            LogUtil.logError("---InitAssistPlatform---更新adid到sp文件：" + adId);
            // Because this runs in finally, the preference is overwritten even on failure, so a
            // failed fetch stores an empty id and the next obtainAdId call fetches again before
            // emitting.
            PreferenceUtil.putString(activity, "preference_param_advertising_id", adId);
        }
        return adId;
    }

    /**
     * 初始化游戏sdk
     *
     * @param activity 活动
     * @param callback 初始化结果返回接口
     */
    public static void initSdk(final Activity activity, final IGlobalSdkAPICallback.IInitCallback callback) {
        // Captured before any advertising id work, so reportInitTiming measures the whole init
        // including id lookup and the wait for the record manager.
        long startTime = System.nanoTime();
        // The id observable runs on an I/O thread and delivers on the main thread; success and
        // failure lead to the same next step, so a missing advertising id never stops init.
        subscribeAdId(activity, new StringObserver() {
            // Observer tag tied to this activity instance.
            @Override protected String getTag() {
                return activity.toString();
            }

            @Override protected void onSuccess(String response) {
                requestAdIdThenInit(activity, startTime, callback);
            }

            @Override protected void onFailure(String errorMsg) {
                requestAdIdThenInit(activity, startTime, callback);
            }
        });
    }

    /**
     * Shared tail of the network and cached config paths. initThirdParty runs before
     * setLoginInProgress(true), so initGateWay sees the flag still false on the first pass and
     * performs gateway setup, while any later pass that finds the flag true skips it. The host
     * callback fires after pending deep links are dispatched and before the sandbox check.
     */
    private static void finishInit(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        ResUpdateManager.getInstance().fetchConfigAsync(activity);
        initThirdParty(activity);
        DeepLinkDispatcher.dispatchPendingEvent();
        SessionStateManager.getInstance().setLoginInProgress(true);
        callback.finish();
        ConfigValidator.checkAdjustSandbox(activity);
        LogUtil.logDebug("---InitAssistPlatform---init sdk end");
    }

    /**
     * Taken when the network config request reports an error: the failure is marked on the record
     * manager and the whole cached configuration is loaded from file.
     */
    private static void loadConfigFallback(final Activity activity, final IGlobalSdkAPICallback.IInitCallback callback) {
        LogUtil.logDebug("---InitAssistPlatform---updateConfigFromNetOnFailedV2 init failed");
        RecordManager.getInstance().markFailed();
        ConfigCacheManager.getInstance().loadAllConfig(activity, new FileCacheUtils.FileCacheCallback<AllConfigBean>() {
            @Override
            public void onSuccess(AllConfigBean bean) {
                // Cached init and third-party configs are applied in the same order as on the
                // network path, so session state is filled before finishInit starts third-party
                // platforms.
                applyConfig(activity, bean.getInitConfigBean());
                applyLoginConfig(activity, bean.getThirdAccountConfigBean());
                finishInit(activity, callback);
            }
            @Override
            public void onFail(Throwable throwable) {
                LogUtil.logError("---InitAssistPlatform---getAllConfigAsy failed:" + throwable.toString());
                // Even with no usable cache, init still finishes and the host callback fires;
                // session state keeps whatever it held before.
                finishInit(activity, callback);
            }
        });
    }

    /**
     * Registers the activity with the record manager, records the stored advertising id and
     * elapsed time, then finishes and commits the record in that order. Nanoseconds are divided by
     * 1e6 and printed with one decimal in the default locale, so 1234567890 ns becomes 1234.6ms,
     * and some locales print a comma as the decimal separator.
     */
    private static void reportInitTiming(Activity activity, long startTime) {
        RecordManager.getInstance().registerActivity(activity, SdkInitializer::ignoreMessage);
        RecordManager.getInstance().recordInitTiming(
                PreferenceUtil.getStringValue(activity, "preference_param_advertising_id"),
                String.format(Locale.getDefault(), "%.1fms", (System.nanoTime() - startTime) / 1e6));
        RecordManager.getInstance().finishRecord();
        RecordManager.getInstance().commitRecord();
        Log.e("WelleVia", "ndid:" + GlobalDeviceUtils.getDeviceId(activity));
        Log.e("WelleVia", "udid:" + GlobalDeviceUtils.getDfgaUdid(activity));
    }

    /**
     * Starts the GCJoint platform, which only happens for pay type 6, and then the gateway SDK;
     * gateway setup is skipped whenever the login-in-progress flag is already set.
     */
    public static void initThirdParty(Activity activity) {
        initHonorPlatform(activity);
        initGateWay(activity);
    }

    /**
     * 配置一致性校验（facebookAppId、的 AppsFlyer appKey 是否与服务器一致）
     *
     * @param activity activity
     * @param data 配置返回内容
     */
    private static void checkConfigConsistency(Activity activity, GetConfigBean data) {
        // Mismatches between local resources and server values are only logged; init carries on
        // either way.
        if(!ConfigValidator.checkFacebookAppId(activity, data.getAdidFacebook())) {
            LogUtil.logError("---InitAssistPlatform---facebook_app_id is inconsistent with the server!");
        }

        if(!ConfigValidator.checkAppsFlyerKey(activity, data.getAppsFlyerConfig().getDevKey())) {
            LogUtil.logError("---InitAssistPlatform---af_dev_key is inconsistent with the server!");
        }

        // 记录服务器返回的时间和本地时间之间的时间差
        if(!TextUtils.isEmpty(String.valueOf(data.getTimestamp()))) {
            // Stores server time minus local time in seconds: a server timestamp of 1000 with the
            // local clock at 990 stores 10.
            PreferenceUtil.putLong(activity, "preference_param_time_d_value", data.getTimestamp() - DateUtil.nowSeconds());
        }


        // A role-login alarm is scheduled only when this switch equals 1 and the interval is
        // non-zero; scheduleRoleLoginAlarm reads the interval from the bean itself, and no
        // observer is passed.
        if (data.getKgRoleLoginLog() == 1) {
            long interval = data.getRoleLoginLogInterval();
            if (interval != 0) {
                scheduleRoleLoginWithConfig(activity, data, null);
            }
        }
    }

    /**
     * 通过服务器下发的配置，对SDK进行初始化配置
     *
     * @param activity 活动
     * @param data 服务器返回数据内部包含的配置
     */
    private static void applyConfig(final Activity activity, GetConfigBean data) {
        // Session state is filled first. Server logging is then set to exactly kgLog == 1, so any
        // other value turns it off even though updateInitData only ever turns it on. Finally the
        // bean is cached to disk.
        updateInitData(activity, data);
        LogUtil.setServerLogEnabled(data.getKgLog() == 1);
        SessionStateManager.getInstance().setAIHelpConfig(data.getAiHelpConfig());
        saveConfigBean(activity, data);
    }

    /**
     * Commits the init timing record before role-login recording is initialised and started.
     */
    private static void finishRecordInit(Activity activity, long startTime) {
        reportInitTiming(activity, startTime);
        initRoleLoginRecord();
    }

    /**
     * Builds gateway init parameters from the stored ad and attribution ids, the channel, the
     * device id and the domain lists, then hands them to PayAssistPlatform.
     */
    private static void initGateWay(Context context) {
        // finishInit sets this flag right after initThirdParty, so only the first pass gets past
        // this guard to PayAssistPlatform.init.
        if (SessionStateManager.getInstance().isLoginInProgress()) {
            LogUtil.logDebug("---InitAssistPlatform---GateWaySDK is already initialized");
            return;
        }

        // The pay flag is used both as a string and as a parsed integer, so it must be numeric or
        // Integer.valueOf throws NumberFormatException.
        String channel = Constant.getGatewayPayFlag(context);
        InitParam.DfgaParam dfgaParam = new InitParam.DfgaParam(
                PreferenceUtil.getStringValue(context, "preference_param_advertising_id"),
                PreferenceUtil.getStringValue(context, "preference_param_appsflyer_id"),
                Integer.valueOf(channel), channel,
                Constant.getChannelId(context),
                DomainUtils.getClientDomains(),
                DomainUtils.getLogxDomains()
        );

        // The app id and private key come from bundled config resources; gw_app_id must parse as
        // an int or parseInt throws.
        String secretKey = ConfigResource.getString(AppContextHolder.getContext(), "gw_private_key");
        int appId = Integer.parseInt(ConfigResource.getString(AppContextHolder.getContext(), "gw_app_id"));
        InitParam.Builder builder = new InitParam.Builder()
                .setAppId(appId)
                .setPrivateKey(secretKey)
                .setDfgaParam(dfgaParam)
                .setDeviceId(GlobalDeviceUtils.getDeviceId(context))
                .setDebug(LogUtil.isLogEnabled())
                .setDomain(DomainUtils.getGatewayDomains());

        // The context is cast to Activity, so a plain Context would throw ClassCastException; the
        // only caller, initThirdParty, passes an Activity.
        PayAssistPlatform.init((Activity) context, builder.build());
    }

    /**
     * Runs once the record manager reports ready: timing and role-login recording come first, then
     * the config request is issued, and the GDPR check starts right after without waiting for that
     * request's result.
     */
    private static void continueInit(Activity activity, long startTime, IGlobalSdkAPICallback.IInitCallback callback,
            String id) {
        finishRecordInit(activity, startTime);
        updateConfigFromNet(activity, callback, false);
        checkGdprConsent(activity);
    }

    private static void requestAdIdThenInit(final Activity activity,
            final long startTime,
            final IGlobalSdkAPICallback.IInitCallback callback) {
        // Only registers a listener; nothing further happens until RecordManager invokes it, at
        // which point continueInit carries on with the captured start time and callback.
        RecordManager.getInstance().setInitListener((id) -> continueInit(activity, startTime, callback, id));
    }

    /**
     * 获取服务器上的配置信息
     *
     * @param activity 活动
     * @param callback 初始化接口回调
     */
    public static void updateConfigFromNet(final Activity activity, final IGlobalSdkAPICallback.IInitCallback callback,
            boolean unbind) {
        // The unbind flag is forwarded to AccountApi.requestConfig unchanged; the init path passes
        // false.
        AccountApi.requestConfig(activity, unbind, new GameObserver<GetConfigBean>(activity) {
            @Override
            protected void onSuccess(GetConfigBean data) {
                // Config is applied and init finished before the consistency check, so the
                // mismatch logs, the stored time offset and role-login scheduling all happen after
                // the host has been told init is done.
                applyConfig(activity, data);
                applyLoginConfig(activity, data.getThirdAccountConfigBean());
                finishInit(activity, callback);
                checkConfigConsistency(activity, data);
            }

            @Override
            protected void onError(int resultCode, String errorMsg) {
                LogUtil.logError("---GameObserver---updateConfigFromNet failed code: " + resultCode + " errorMsg:" + errorMsg);
                // Every error code leads to the cached-config fallback, which still finishes init.
                loadConfigFallback(activity, callback);
            }

            @Override
            protected String setTag() {
                // Observer tag tied to this activity instance.
                return activity.toString();
            }
        });

    }

    /**
     * The login config must be non-null, since its ad config is read without a check; it is set on
     * the login manager and persisted before ad event tokens are registered.
     */
    private static void applyLoginConfig(Activity activity, LoginConfig loginConfig) {
        LoginManager2.getInstance().setLoginConfig(loginConfig);
        NaverCafeManager.initSdk(activity);
        saveLoginInfo(activity, loginConfig);
        // Event tokens are registered only when both the ad config and its params are present;
        // otherwise nothing is registered.
        if (loginConfig.getAdConfig() != null && loginConfig.getAdConfig().getAdjustParams() != null) {
            AdvertiseManager.getInstance().registerAdjustEventTokens(loginConfig.getAdConfig().getAdjustParams());
        }
    }


    /**
     * 更新初始化信息
     *
     * @param data 初始化信息
     */
    public static void updateInitData(Context context, GetConfigBean data) {
        // A null bean leaves every piece of session state untouched.
        if (data == null) {
            return;
        }
        LogUtil.logDebug("---InitAssistPlatform---updateInitData data : " + data.toString());
        // The whole bean is kept in session state before its fields are copied out one by one.
        SessionStateManager.getInstance().setGetConfigBean(data);
        DomainUtils.updateDomains(data.getDomains());
        DomainUtils.updateActivityDomains(data.getActivityProHosts());
        SessionStateManager.getInstance().setLanguages(data.getLanguages());
        SessionStateManager.getInstance().setDefaultLanguage(data.getLanguageDefault());
        // Text fields such as the help, protocol and privacy URLs, the translate key, the public
        // key and the recover days are only written when non-empty, so an empty server value keeps
        // the previous one; most other fields are copied as sent, nulls included.
        if (!TextUtils.isEmpty(data.getUrlHelp())) {
            SessionStateManager.getInstance().setHelpUrl(data.getUrlHelp());
        }
        // This only turns server logging on; applyConfig afterwards sets it to exactly kgLog == 1.
        if (data.getKgLog() == 1) {
            LogUtil.setServerLogEnabled(true);
        }
        if (!TextUtils.isEmpty(data.getUrlProtocol())) {
            SessionStateManager.getInstance().setProtocolUrl(data.getUrlProtocol());
        }
        SessionStateManager.getInstance().setAIHelpConfig(data.getAiHelpConfig());
        SessionStateManager.getInstance().setLoginTypes(ConvertUtil.convertTypes(data.getLoginTypes()));
        SessionStateManager.getInstance().setAllowedLoginTypes(ConvertUtil.convertTypes(data.getBindTypes()));
        // Type 22 support is true only when the login type list is non-null, non-empty and
        // contains 22; a null or empty list sets it to false.
        if (data.getLoginTypes() != null && !data.getLoginTypes().isEmpty()) {
            SessionStateManager.getInstance().setLoginType22Supported(data.getLoginTypes().contains(22));
        } else {
            SessionStateManager.getInstance().setLoginType22Supported(false);
        }

        SessionStateManager.getInstance().setPrivacyType(data.getPrivacyType());
        // Privacy content and per-language privacy contents are only updated together with a
        // non-empty privacy URL, and a null or empty per-language list keeps the previous one.
        if (!TextUtils.isEmpty(data.getUrlPrivacy())) {
            SessionStateManager.getInstance().setPrivacyUrl(data.getUrlPrivacy());
            SessionStateManager.getInstance().setPrivacyContent(data.getPrivacyContent());
            if (data.getSpecialLanguagePrivacyContents() != null && !data.getSpecialLanguagePrivacyContents()
                    .isEmpty()) {
                SessionStateManager.getInstance().setSpecialLanguagePrivacyContents(data.getSpecialLanguagePrivacyContents());
            }
        }

        // Push contract text is stored only when the contract exists and its content is non-empty.
        if (data.getPushContract() != null && !TextUtils.isEmpty(data.getPushContract().getContent())) {
            SessionStateManager.getInstance().setPushContractContent(data.getPushContract().getContent());
        }


        // A zero timeout keeps the previous timeout setting.
        if (data.getNetworkTimeout() != 0) {
            SessionStateManager.getInstance().setTimeoutSeconds(data.getNetworkTimeout());
        }
        if (!TextUtils.isEmpty(data.getGoogleTranslateKey())) {
            SessionStateManager.getInstance().setGoogleTranslateKey(data.getGoogleTranslateKey());
        }
        SessionStateManager.getInstance().setTranslationType(data.getTranslationType());
        // These switches are enabled only for the value 1, except unbind below, which is enabled
        // for any non-zero value.
        SessionStateManager.getInstance().setShareCodeEnabled(data.getKgShareCode() == 1);
        SessionStateManager.getInstance().setKgShEnabled(data.getKgSh() == 1);
        SessionStateManager.getInstance().setTwpEnabled(data.getTwpKg() == 1);
        SessionStateManager.getInstance().setThirdWebPayUrl(data.getThirdWebPayUrl());
        SessionStateManager.getInstance().setOfficialWebPayUrl(data.getOfficialWebPayUrl());
        SessionStateManager.getInstance().setUnbindEnabled(data.getKgUnbind() != 0);
        SessionStateManager.getInstance().setQuickLoginEnabled(data.getKgQuickLogin() == 1);
        SessionStateManager.getInstance().setGuestBindPromptType(data.getGuestBindPromptType());
        SessionStateManager.getInstance().setGuestBindPromptDays(data.getGuestBindPromptDays());


        // Both login manager values are passed as sent, even when null or empty.
        LoginManager2.getInstance().setWebLoginCallbackUrl(data.getWebLoginCallbackUrl());
        LoginManager2.getInstance().setProHostImapi(data.getProHostImapi());

        if (!TextUtils.isEmpty(data.getClientPublicKey())) {
            SessionStateManager.getInstance().setClientPublicKey(data.getClientPublicKey());
        }
        if (!TextUtils.isEmpty(data.getMaxUserRecoverDays())) {
            SessionStateManager.getInstance().setMaxUserRecoverDays(data.getMaxUserRecoverDays());
        }

        // A null reissue list keeps the previous one; the customer service fields, country code
        // and patch URL that follow are overwritten unconditionally.
        if (data.getReissuePayTypes() != null) {
            SessionStateManager.getInstance().setReissuePayTypes(data.getReissuePayTypes());
        }
        SessionStateManager.getInstance().setCustomerServiceType(data.getCustomerServiceType());
        SessionStateManager.getInstance().setCustomerServiceUrl(data.getCustomerServiceUrl());
        SessionStateManager.getInstance().setDefaultCountryCode(data.getDefaultCountryCode());
        SessionStateManager.getInstance().setPatchUrl(data.getPatchUrl());
        // Captcha API switches come from the bean, and the render config is downloaded from its
        // URL using the given context.
        RecaptchaManager.setEnabledApis(data.getKgGoogleCaptcha());
        RenderConfigManager.downloadConfig(context, data.getGameRenderConfigUrl());
    }

    /**
     * 把 ad id 发送给订阅者，并刷新 sp 中保存的 ad id
     */
    private static void obtainAdId(final Activity activity, ObservableEmitter<String> subscriber) throws Exception {
        // The cached id decides the order: emit first and refresh afterwards, or fetch first and
        // then emit.
        String adId = PreferenceUtil.getStringValue(activity, "preference_param_advertising_id");
        // 如果已经得到 ad id 则直接返回后再重新获取，否则先获取再返回
        if (TextUtils.isEmpty(adId)) {
            // No cached id, so the subscriber waits for a live fetch, which emits an empty string
            // if fetching fails.
            subscriber.onNext(fetchAndSaveAdId(activity));
            subscriber.onComplete();
        } else {
            // With a cached id, init receives it at once; the refresh then runs afterwards on the
            // same I/O thread, and its result only affects later reads of the preference.
            subscriber.onNext(adId);
            subscriber.onComplete();
            fetchAndSaveAdId(activity);
        }
    }

    private static void subscribeAdId(final Activity activity, Observer<String> observer) {
        // create runs obtainAdId on the io scheduler and results are observed on the main thread;
        // an exception thrown inside goes to the observer's error path.
        Observable.<String>create(e -> obtainAdId(activity, e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(observer);
    }

    /**
     * Schedules a role-login alarm with an explicit interval and no config bean or observer.
     */
    public static void scheduleRoleLogin(Context context, long intervalTime) {
        scheduleRoleLoginAlarm(context, intervalTime, null, null);
    }

    /**
     * Schedules the RoleLoginRecordReceiver broadcast at elapsed realtime plus the interval plus a
     * random delay, as an exact alarm allowed while idle. From API level S it checks exact-alarm
     * permission and asks for it; a refusal is stored in preferences, so later calls neither ask
     * again nor set an alarm.
     */
    private static void scheduleRoleLoginAlarm(Context context, long intervalTime, GetConfigBean configBean,
            RoleLoginObserver observer) {
        PendingIntent mPendingIntent;
        Intent intent = new Intent(context, RoleLoginRecordReceiver.class);

        // Request code 0 with the same intent yields the same PendingIntent each time, so a new
        // schedule replaces the pending alarm instead of adding a second one.
        mPendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // When a config bean is given its interval wins and intervalTime is ignored;
        // scheduleRoleLoginWithConfig passes 0, which is never used.
        long gapTime = (configBean != null) ? configBean.getRoleLoginLogInterval() : intervalTime;
        long currentTime = SystemClock.elapsedRealtime();
        // 随机延迟 0~300 秒
        long randomTime = new Random().nextInt(300000);
        // Example: elapsedRealtime 500000, interval 3600000 and random 120000 give recordTime
        // 4220000, which is 62 minutes from now on the elapsed-realtime clock.
        long recordTime = currentTime + gapTime + randomTime;
        LogUtil.logDebug("RoleLogin record：\n" + "currentTime :" + currentTime + "\n"
                + "intervalTime:" + gapTime + "\n"
                + "random:" + randomTime + "\n"
                + "intervalTime+random:" + (gapTime + randomTime) + "\n"
                + "recordTime  :" + recordTime + "\n"
                + "data Time   :" + DateUtil.formatTime(System.currentTimeMillis() + gapTime + randomTime,
                "yyyy-MM-dd HH:mm:ss"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int sdkVersion = Build.VERSION.SDK_INT;
        LogUtil.logDebug("RoleLogin record：Build.VERSION.SDK_INT=" + sdkVersion);

        // Below API level S no grant is checked, so the alarm is set directly.
        if (sdkVersion >= Build.VERSION_CODES.S) {
            LogUtil.logDebug("setRoleLoginAlarm：alarm.canScheduleExactAlarms()=" + alarmManager.canScheduleExactAlarms());
            if (!alarmManager.canScheduleExactAlarms()) {
                // Asks only if no earlier refusal is stored; the stored flag defaults to false.
                if (!PreferenceUtil.getBoolean(context, "preference_permission_alarm_reject", false)) {
                    requestExactAlarmPermission(context, new PermissionManager.SinglePermissionCallback() {
                        @Override
                        public void onResult(int result) {
                            LogUtil.logDebug("RoleLogin onPermissionResult=" + result);
                            // 0 表示已授权
                            if (result == 0) {
                                // The alarm is set inside the callback, so it is only scheduled
                                // once the grant arrives, using the recordTime computed before the
                                // request.
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime,
                                        mPendingIntent);
                            } else {
                                LogUtil.logWarning("---InitAssistPlatform---alarm permission reject: result=" + result);
                                // Stores the refusal, so later calls take the else branch below
                                // and neither ask nor set an alarm.
                                PreferenceUtil.putBoolean(context, "preference_permission_alarm_reject", Boolean.TRUE);
                            }
                        }
                    });
                } else {
                    LogUtil.logDebug("---InitAssistPlatform---alarm permission has been rejected");
                    // No alarm is set in this branch, yet a supplied observer is still notified
                    // with the config bean.
                    if (configBean != null && observer != null) {
                        observer.onScheduled(configBean);
                    }
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, mPendingIntent);
                if (configBean != null && observer != null) {
                    observer.onScheduled(configBean);
                }
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, mPendingIntent);
            if (configBean != null && observer != null) {
                observer.onScheduled(configBean);
            }
        }
    }

    /**
     * 保存配置信息
     */
    public static void saveConfigBean(final Context activity, GetConfigBean bean) {
        ConfigCacheManager.getInstance().saveInitConfig(activity, bean);
    }

    /**
     * Passes 0 as the interval, because scheduleRoleLoginAlarm uses the bean's interval whenever a
     * bean is given.
     */
    public static void scheduleRoleLoginWithConfig(Context context, @NotNull GetConfigBean bean,
            @NotNull RoleLoginObserver callback) {
        scheduleRoleLoginAlarm(context, 0L, bean, callback);
    }

    /**
     * 请求精准闹钟权限
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private static void requestExactAlarmPermission(Context context, PermissionManager.SinglePermissionCallback callback) {
        // Strings are resolved in the app's chosen language by wrapping the context, rather than
        // in the system locale.
        Locale language = LanguageUtils.getAppLanguage(context);
        Context enhancedContext = LanguageUtil.wrapContext(context, language);
        // Array order is initial prompt, retry prompt and denied message; getStringOrNull can
        // leave an entry null when a resource is missing.
        String[] text = new String[3];
        text[0] = ResourceHelper.getStringOrNull(enhancedContext, "global_lib_schedule_alarm_permission");
        text[1] = ResourceHelper.getStringOrNull(enhancedContext, "global_lib_schedule_alarm_permission_retry");
        text[2] = ResourceHelper.getStringOrNull(enhancedContext, "global_lib_schedule_alarm_permission_denied");
        String title = ResourceHelper.getStringOrNull(enhancedContext, "global_lib_schedule_alarm");

        // Opens the exact-alarm settings action through the permission manager, which reports the
        // outcome to the callback; the caller treats result 0 as granted.
        PermissionManager.requestSpecialPermission(context, text, title, Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                callback);
    }

    /**
     * 保存登录信息
     */
    public static void saveLoginInfo(final Context activity, LoginConfig config) {
        ConfigCacheManager.getInstance().saveThirdConfig(activity, config);
    }

    /**
     * Runs when the consent screen reports back: tracking starts with the user's choice, an open
     * event with the app version code is logged, and a login requested while the popup was showing
     * is carried out.
     */
    private static void onGdprPopupFinished(Context context, boolean hasConsentForDataUsage) {
        LogUtil.logDebug("---InitAssistPlatform---gdprUserCheck isPopupGdpr finish");
        AdvertiseManager.getInstance().startAppsFlyer(context, true, hasConsentForDataUsage);
        // Capacity 2 fits the two entries put below.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("open", 1);
        params.put("versionCode", GlobalDeviceUtils.getAppVersionCode(AppContextHolder.getContext()));
        AdvertiseManager.getInstance().logAppsFlyerEvent("open", params);
        // The login flag is cleared before loginBySdk, so a later popup finish will not repeat the
        // login.
        if (SessionStateManager.getInstance().getDialogManager().isLoginMethodCall()) {
            LogUtil.logDebug("---InitAssistPlatform---getGdprUserStatus is login, so call login function");
            SessionStateManager.getInstance().getDialogManager().setLoginMethodCall(false);
            UIPlatform.loginBySdk(context);
        }
    }

    /**
     * Returns true only when the consent screen is launched, which happens in the EU area while
     * the popup preference is true; that preference defaults to true, so a device with no stored
     * value gets the screen.
     */
    public static boolean checkGdprConsent(Context context) {
        if (ServiceAvailabilityUtil.isEuArea(context)) {
            if (PreferenceUtil.getBoolean(context, "preference_param_gdpr_user_popup", true)) {
                LogUtil.logDebug("---InitAssistPlatform---gdprUserCheck needGdprUser apply and isPopupGdpr call");
                // The callback is stored before the activity starts, so it is already in place
                // when the consent result arrives.
                SessionStateManager.getInstance()
                        .setGdprCallback(hasConsentForDataUsage -> onGdprPopupFinished(context, hasConsentForDataUsage));
                context.startActivity(ActivityPrivacyPolicy.getIntent(context, FragmentGdprConsent.class));
                return true;
            } else {
                // Popup already handled: the popping flag is cleared and tracking starts with the
                // consent value stored earlier.
                SessionStateManager.getInstance().getDialogManager().setGdprPopUping(false);
                boolean hasConsent = PreferenceUtil.getBoolean(context, "preference_param_gdpr_user_data_enable");
                LogUtil.logDebug("---InitAssistPlatform---gdprUserCheck needGdprUser apply hasConsentForDataUsage = "
                        + hasConsent);
                AdvertiseManager.getInstance().startAppsFlyer(context, true, hasConsent);
                return false;
            }
        }
        // Outside the EU area nothing is started here and false is returned.
        return false;
    }
}
