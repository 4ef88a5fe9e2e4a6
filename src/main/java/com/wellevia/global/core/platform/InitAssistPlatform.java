/*
 * Runs SDK start-up on an activity: it gets the advertising ID off the main thread, prepares the
 * event recorder, records start-up timing, starts the ad trackers and then asks the server for
 * config. Whether the network config arrives, the cached copy is used instead, or both fail, each
 * path ends in finishInit, which starts partner platforms, marks SdkState initialized and calls
 * the caller's callback. Config values are spread into the SdkState singleton and LoginManager2
 * and saved as JSON through JsonFileManager. The advertising ID is shared through the
 * "preference_param_advertising_id" preference, which loadAdvertisingId writes and the timing,
 * gateway and emission code read.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ServiceAvailabilityUtil;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.adid.AdIdManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkCache;
import com.wellevia.global.core.moudle.deeplink.DeepLinkManager;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.record.RoleLoginRecordReceiver;
import com.wellevia.global.core.moudle.render.GameRenderConfigManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.FileCacheUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginConfig;

import com.wellevia.global.base.net.observer.StringObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 额外配置
 * <p>
 * 1. adId(initWithRetry -> fetchAdIdAsync)
 * 2. gateway
 * 3. GCJoint
 */
public class InitAssistPlatform {

    /**
     * Process-wide guard so the GCJoint SDK is set up at most once, even when finishInit runs
     * again for a later activity or init attempt.
     */
    private static AtomicBoolean gcJointInited = new AtomicBoolean(false);

    /**
     * Binds the recorder to the activity before starting it; the order is kept because start
     * follows bind on the same singleton.
     */
    private static void startRoleLoginRecord(Activity activity) {
        RecordManager.getInstance().bind(activity);
        RecordManager.getInstance().start();
    }

    /**
     * Only runs on the Honor platform; the compareAndSet lets exactly one caller flip the flag
     * from false to true and build the GCJoint operation, with its logging following the SDK's own
     * log switch.
     */
    private static void initGcJoint(Activity activity) {
        if (Constant.isHonorPlatform(activity)) {
            LogUtil.logDebug("---InitAssistPlatform---platform is honor");
            if (gcJointInited.compareAndSet(false, true)) {
                LogUtil.logDebug("---InitAssistPlatform---init GCJoint");
                GCJointOperation gcJointOperation = GCJointOperation.Companion
                        .builder()
                        .enableLog(LogUtil.isLogEnabled())
                        .retry(2, 1000L)
                        .build();
                gcJointOperation.init(activity.getApplication());
            }
        }
    }

    /**
     * Called from finishInit after config has been applied, so the gateway sees the domains and
     * advertising ID stored by then.
     */
    public static void initPlatforms(Activity activity) {
        initGcJoint(activity);
        initGateway(activity);
    }

    /**
     * emitAdId runs on an io thread because loading the ID can block; the observer gets the value
     * back on the main thread.
     */
    private static void fetchAdIdAsync(Activity activity, Observer<String> observer) {
        Observable
                .<String>create(emitter -> emitAdId(activity, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Shared end of every init path. The callback is told before the Adjust sandbox check, so the
     * game is not held up by that check.
     */
    private static void finishInit(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        ResUpdateManager.getInstance().fetchConfigAsync(activity);

        // 初始化一些对接平台
        initPlatforms(activity);

        DeepLinkManager.init();

        SdkState.getInstance().setInitialized(true);

        callback.finish();

        ConfigValidator.checkAdjustSandbox(activity);

        LogUtil.logDebug("---InitAssistPlatform---init sdk end");
    }

    /**
     * Elapsed nanoseconds are divided by 1,000,000 and printed with one decimal, so a difference
     * of 152,340,000 ns is recorded as "152.3ms", next to the advertising ID cached in
     * preferences.
     */
    private static void reportInitTiming(Activity activity, long start) {
        RecordManager.getInstance().init(activity, InitAssistPlatform::logMessage);
        RecordManager.getEventRecorder()
                .recordInitCost(
                        PreferenceUtil.getStringValue(activity, "preference_param_advertising_id"),
                        String.format(Locale.getDefault(), "%.1fms", (double) (System.nanoTime() - start) / 1000000));
        RecordManager.getEventRecorder().recordInit();

        RecordManager.getEventRecorder().recordStartup();

        Log.e("WelleVia", "ndid:" + GlobalDeviceUtils.getDeviceId(activity));
        Log.e("WelleVia", "udid:" + GlobalDeviceUtils.getDfgaUdid(activity));
    }

    /**
     * Timing is reported first because reportInitTiming calls RecordManager.init, which the
     * role-login recorder started next relies on.
     */
    private static void recordInitTiming(Activity activity, long start) {
        reportInitTiming(activity, start);
        startRoleLoginRecord(activity);
    }

    /**
     * Entry point of the init chain. Start time is taken before the ad ID lookup so the recorded
     * cost covers it, and success and failure of the lookup both go on to recordAndInit, so a
     * missing ad ID never stops init.
     */
    public static void initWithRetry(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        long start = System.nanoTime();
        fetchAdIdAsync(activity, new StringObserver() {
            @Override
            protected String getTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(String data) {
                recordAndInit(activity, start, callback);
            }

            @Override
            protected void onFailure(String errorMsg) {
                recordAndInit(activity, start, callback);
            }
        });
    }

    /**
     * Runs updateInitData, then sets client logging strictly from kgLog, so a value other than 1
     * turns logging off even if it was on before. The config is then saved as JSON so
     * updateConfigFromNetOnFailed can load it on a later launch.
     */
    public static void applyConfig(Activity activity, GetConfigBean config) {
        updateInitData(activity, config);

        LogUtil.setClientLogEnabled(config.getKgLog() == 1);

        SdkState.getInstance().setAiHelpConfig(config.getAiHelpConfig());

        saveConfig(activity, config);
    }

    /**
     * Init goes on only after the event recorder reports it is ready, through the message
     * callback.
     */
    private static void recordAndInit(Activity activity, long start, IGlobalSdkAPICallback.IInitCallback callback) {
        RecordManager.getEventRecorder().prepare(message -> onRecordDone(activity, start, callback, message));
    }

    /**
     * Runs after finishInit. Mismatches between local keys and server values are only logged,
     * never fatal.
     */
    private static void checkConfigConsistency(Activity activity, GetConfigBean config) {
        if (!ConfigValidator.checkFacebookAppId(activity, config.getAdidFacebook())) {
            LogUtil.logWarning("---InitAssistPlatform---facebook_app_id is inconsistent with the server!");
        }

        if (!ConfigValidator.checkAppsFlyerKey(activity, config.getAppsFlyerConfig().getDevKey())) {
            LogUtil.logWarning("---InitAssistPlatform---af_dev_key is inconsistent with the server!");
        }

        if (!TextUtils.isEmpty(String.valueOf(config.getTimestamp()))) {
            // 记录时间戳差值
            PreferenceUtil.putLong(
                    activity,
                    "preference_param_time_d_value",
                    config.getTimestamp() - DateUtil.nowSeconds()
            );
        }

        // The alarm is scheduled only when the server turns the feature on with 1 and gives a
        // nonzero interval.
        if (config.getKgRoleLoginLog() == 1 && config.getRoleLoginLogInterval() != 0) {
            scheduleRoleLoginRecord(activity, config.getRoleLoginLogInterval());
        }
    }

    /**
     * Third step of the chain: timing and role-login recording, trackers, then a network config
     * fetch with cache disabled.
     */
    private static void onRecordDone(Activity activity, long start, IGlobalSdkAPICallback.IInitCallback callback, String message) {
        recordInitTiming(activity, start);
        startTrackers(activity);
        fetchConfig(activity, callback, false);
    }

    /**
     * The trackers' start: Firebase, Facebook, Adjust and TikTok at once; AppsFlyer, with its
     * deep-link listener, after the GDPR consent in the EU area (SdkInitializer.checkGdprConsent, as
     * SdkInitializer's unreached init asks it) and at once elsewhere.
     */
    private static void startTrackers(Activity activity) {
        AdvertiseManager.getInstance().initFirebase(activity);
        AdvertiseManager.getInstance().initFacebook(activity);
        AdvertiseManager.getInstance().initAdjust(activity);
        AdvertiseManager.getInstance().initTikTok(activity);
        DeepLinkCache.subscribeDeepLink();
        if (ServiceAvailabilityUtil.isEuArea(activity)) {
            SdkInitializer.checkGdprConsent(activity);
        } else {
            AdvertiseManager.getInstance().startAppsFlyer(activity, false, true);
        }
    }

    /**
     * Same handling as fetchConfig but through AccountApi.requestConfigFromNet; on success the
     * steps run in the order apply config, apply login config, finish init, then consistency
     * checks.
     */
    public static void updateConfigFromNet(Activity activity, IGlobalSdkAPICallback.IInitCallback callback, boolean enableCache) {
        AccountApi.requestConfigFromNet(activity, enableCache, new GameObserver<GetConfigBean>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(GetConfigBean data) {
                applyConfig(activity, data);

                applyThirdAccountConfig(activity, data.getThirdAccountConfigBean());

                finishInit(activity, callback);

                checkConfigConsistency(activity, data);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("---GameObserver---updateConfigFromNet failed code: " + code + " errorMsg:" + errorMsg);

                updateConfigFromNetOnFailed(activity, callback);
            }
        });

    }

    /**
     * Used by the start-up chain; any error falls back to the config saved in local files by
     * updateConfigFromNetOnFailed.
     */
    public static void fetchConfig(Activity activity, IGlobalSdkAPICallback.IInitCallback callback, boolean enableCache) {
        AccountApi.requestConfig(activity, enableCache, new GameObserver<GetConfigBean>(activity) {
            @Override
            protected void onSuccess(GetConfigBean data) {
                applyConfig(activity, data);

                applyThirdAccountConfig(activity, data.getThirdAccountConfigBean());

                finishInit(activity, callback);

                checkConfigConsistency(activity, data);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logWarning("---GameObserver---updateConfigFromNet failed code: " + code + " errorMsg:" + errorMsg);
                updateConfigFromNetOnFailed(activity, callback);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });
    }

    /**
     * Picks the HW or Google provider from Constant.useAlternativeAdId. The finally block writes
     * the result to preferences even when the lookup throws, so a failed lookup stores and returns
     * "".
     */
    private static String loadAdvertisingId(Context context) {
        String advertisingId = "";
        try {
            advertisingId = AdIdManager.getInstance(Constant.useAlternativeAdId(context) ? AdIdManager.AdIdType.HW : AdIdManager.AdIdType.GOOGLE).getAdvertisingId(context);
        } catch (Exception e) {
            // 获取失败时按空值保存
        } finally {
            LogUtil.logWarning("---InitAssistPlatform---更新adid到sp文件：" + advertisingId);
            PreferenceUtil.putString(context, "preference_param_advertising_id", advertisingId);
        }
        return advertisingId;
    }

    /**
     * Sets the login config on LoginManager2 before NaverCafeManager.init and saves it to JSON.
     * Adjust event tokens are registered only when both the ad config and its Adjust params are
     * present.
     */
    private static void applyThirdAccountConfig(Activity activity, LoginConfig thirdAccountConfig) {
        // 初始化第三方登录参数信息
        LoginManager2.getInstance().setLoginConfig(thirdAccountConfig);
        NaverCafeManager.init(activity);

        saveThirdAccountConfig(activity, thirdAccountConfig);

        if (thirdAccountConfig.getAdConfig() != null && thirdAccountConfig.getAdConfig().getAdjustParams() != null) {
            AdvertiseManager.getInstance().registerAdjustEventTokens(thirdAccountConfig.getAdConfig().getAdjustParams());
        }
    }

    /**
     * Builds the gateway InitParam from cached preference IDs, channel, domains and config
     * resources. Integer.valueOf on the platform type and Integer.parseInt on "gw_app_id" throw
     * NumberFormatException if those strings are not numeric.
     */
    private static void initGateway(Context context) {
        String platformType = Constant.getPlatform(context);

        InitParam.DfgaParam dfgaParam = new InitParam.DfgaParam(
                PreferenceUtil.getStringValue(context, "preference_param_advertising_id"),
                PreferenceUtil.getStringValue(context, "preference_param_appsflyer_id"),
                Integer.valueOf(platformType),
                platformType,
                Constant.getChannelId(context),
                DomainUtils.getClientDomains(),
                DomainUtils.getLogxDomains()
        );

        String privateKey = ConfigResource.getString(AppContextHolder.getContext(), "gw_private_key");
        int appId = Integer.parseInt(ConfigResource.getString(AppContextHolder.getContext(), "gw_app_id"));

        InitParam.Builder gatewayParamBuilder = new InitParam.Builder()
                .setAppId(appId)
                .setPrivateKey(privateKey)
                .setDfgaParam(dfgaParam)
                .setDeviceId(GlobalDeviceUtils.getDeviceId(context))
                .setDebug(LogUtil.isLogEnabled())
                .setDomain(DomainUtils.getGatewayDomains());

        // The cast holds on the path through initPlatforms, which passes an Activity.
        PayAssistPlatform.init((Activity) context, gatewayParamBuilder.build());
    }

    /**
     * Without a cached ID the observer waits for a live lookup. With a cached ID it gets that
     * value at once and completes, and the lookup then runs on the same io thread to refresh the
     * preference for later readers.
     */
    private static void emitAdId(Activity activity, ObservableEmitter<String> emitter) throws Exception {
        String adId = PreferenceUtil.getStringValue(activity, "preference_param_advertising_id");
        if (TextUtils.isEmpty(adId)) {
            emitter.onNext(loadAdvertisingId(activity));
            emitter.onComplete();
        } else {
            emitter.onNext(adId);
            emitter.onComplete();

            // 先返回缓存的 adid，再刷新
            loadAdvertisingId(activity);
        }
    }

    /**
     * Copies server config into SdkState and LoginManager2. A null config is ignored. Fields
     * guarded by an empty or zero check keep their earlier value when the server sends nothing,
     * while the unguarded ones are overwritten, possibly with null.
     */
    public static void updateInitData(Context context, GetConfigBean initConfigBean) {
        if (null == initConfigBean) {
            return;
        }
        LogUtil.logDebug("---InitAssistPlatform---updateInitData data : " + initConfigBean.toString());

        SdkState.getInstance().setInitConfig(initConfigBean);

        // setting domains
        DomainUtils.updateDomains(initConfigBean.getDomains());
        DomainUtils.updateActivityDomains(initConfigBean.getActivityProHosts());

        SdkState.getInstance().setLanguages(initConfigBean.getLanguages());
        SdkState.getInstance().setDefaultLanguage(initConfigBean.getLanguageDefault());

        if (!TextUtils.isEmpty(initConfigBean.getUrlHelp())) {
            SdkState.getInstance().setHelpUrl(initConfigBean.getUrlHelp());
        }
        // This only turns client logging on; applyConfig then sets it strictly from kgLog.
        if (initConfigBean.getKgLog() == 1) {
            LogUtil.setClientLogEnabled(true);
        }

        if (!TextUtils.isEmpty(initConfigBean.getUrlProtocol())) {
            SdkState.getInstance().setProtocolUrl(initConfigBean.getUrlProtocol());
        }

        SdkState.getInstance().setAiHelpConfig(initConfigBean.getAiHelpConfig());

        SdkState.getInstance().setLoginTypes(ConvertUtil.convertTypes(initConfigBean.getLoginTypes()));
        SdkState.getInstance().setBindTypes(ConvertUtil.convertTypes(initConfigBean.getBindTypes()));

        // A null or empty list marks login type 22 unsupported; a list such as [1, 22] marks it
        // supported.
        if (initConfigBean.getLoginTypes() == null || initConfigBean.getLoginTypes().isEmpty()) {
            SdkState.getInstance().setLoginType22Supported(false);
        } else {
            SdkState.getInstance().setLoginType22Supported(initConfigBean.getLoginTypes().contains(22));
        }

        SdkState.getInstance().setPrivacyType(initConfigBean.getPrivacyType());

        if (!TextUtils.isEmpty(initConfigBean.getUrlPrivacy())) {
            // The privacy content and per-language contents are only taken when a privacy URL is
            // present.
            SdkState.getInstance().setPrivacyUrl(initConfigBean.getUrlPrivacy());
            SdkState.getInstance().setPrivacyContent(initConfigBean.getPrivacyContent());
            if (initConfigBean.getSpecialLanguagePrivacyContents() != null && !initConfigBean.getSpecialLanguagePrivacyContents().isEmpty()) {
                SdkState.getInstance().setSpecialLanguagePrivacyContents(initConfigBean.getSpecialLanguagePrivacyContents());
            }
        }

        // 推送协议
        if (initConfigBean.getPushContract() != null && !TextUtils.isEmpty(initConfigBean.getPushContract().getContent())) {
            SdkState.getInstance().setPushContractContent(initConfigBean.getPushContract().getContent());
        }

        //网络请求超时
        if (initConfigBean.getNetworkTimeout() != 0) {
            SdkState.getInstance().setNetworkTimeout(initConfigBean.getNetworkTimeout());
        }

        //谷歌翻译
        if (!TextUtils.isEmpty(initConfigBean.getGoogleTranslateKey())) {
            SdkState.getInstance().setGoogleTranslateKey(initConfigBean.getGoogleTranslateKey());
        }

        SdkState.getInstance().setTranslationType(initConfigBean.getTranslationType());

        SdkState.getInstance().setShareCodeEnabled(initConfigBean.getKgShareCode() == 1);

        SdkState.getInstance().setKgShEnabled(initConfigBean.getKgSh() == 1);

        SdkState.getInstance().setTwpEnabled(initConfigBean.getTwpKg() == 1);

        SdkState.getInstance().setThirdWebPayUrl(initConfigBean.getThirdWebPayUrl());
        SdkState.getInstance().setOfficialWebPayUrl(initConfigBean.getOfficialWebPayUrl());

        // Unlike the neighbouring switches, any nonzero value turns unbinding on, not just 1.
        SdkState.getInstance().setUnbindEnabled(initConfigBean.getKgUnbind() != 0);

        SdkState.getInstance().setQuickLoginEnabled(initConfigBean.getKgQuickLogin() == 1);

        SdkState.getInstance().setGuestBindPromptType(initConfigBean.getGuestBindPromptType());

        SdkState.getInstance().setGuestBindPromptDays(initConfigBean.getGuestBindPromptDays());

        // web登录sdk登录态返回地址
        LoginManager2.getInstance().setWebLoginCallbackUrl(initConfigBean.getWebLoginCallbackUrl());

        LoginManager2.getInstance().setProHostImapi(initConfigBean.getProHostImapi());

        if (!TextUtils.isEmpty(initConfigBean.getClientPublicKey())) {
            SdkState.getInstance().setClientPublicKey(initConfigBean.getClientPublicKey());
        }

        if (!TextUtils.isEmpty(initConfigBean.getMaxUserRecoverDays())) {
            SdkState.getInstance().setMaxUserRecoverDays(initConfigBean.getMaxUserRecoverDays());
        }

        if (null != initConfigBean.getReissuePayTypes()) {
            SdkState.getInstance().setReissuePayTypes(initConfigBean.getReissuePayTypes());
        }

        SdkState.getInstance().setCustomerServiceType(initConfigBean.getCustomerServiceType());
        SdkState.getInstance().setCustomerServiceUrl(initConfigBean.getCustomerServiceUrl());

        SdkState.getInstance().setDefaultCountryCode(initConfigBean.getDefaultCountryCode());

        SdkState.getInstance().setPatchUrl(initConfigBean.getPatchUrl());

        // 设置是否开启GoogleCaptcha
        RecaptchaManager.setEnabled(initConfigBean.getKgGoogleCaptcha());

        GameRenderConfigManager.init(context, initConfigBean.getGameRenderConfigUrl());
    }

    /**
     * The interval is in milliseconds and a random offset under five minutes (300,000 ms) is
     * added. The PendingIntent uses a fixed request code 0 with FLAG_UPDATE_CURRENT, so calling
     * this again gives an equal PendingIntent and AlarmManager replaces the earlier alarm instead
     * of adding one.
     */
    public static void scheduleRoleLoginRecord(Context context, long intervalTime) {
        Intent intent = new Intent(context, RoleLoginRecordReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Elapsed time since boot is unaffected by wall-clock changes, and intervalTime is in
        // milliseconds. With a current time of 10,000,000 and an interval of 3,600,000, the alarm
        // fires at 13,600,000 plus the random offset.
        long currentTime = SystemClock.elapsedRealtime();
        long random = new Random().nextInt(5 * 60 * 1000);
        long recordTime = currentTime + intervalTime + random;

        LogUtil.logDebug("RoleLogin record：\n" +
                "currentTime :" + (currentTime) + "\n" +
                "intervalTime:" + intervalTime + "\n" +
                "random:" + random + "\n" +
                "intervalTime+random:" + (intervalTime + random) + "\n" +
                "recordTime  :" + recordTime + "\n" +
                "data Time   :" + DateUtil.formatTime(System.currentTimeMillis() + intervalTime + random, "yyyy-MM-dd HH:mm:ss")
        );
        // ELAPSED_REALTIME_WAKEUP wakes the device when the alarm fires; set() is a single,
        // non-repeating alarm.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
    }

    public static void saveConfig(Context context, GetConfigBean config) {
        JsonFileManager.getInstance().saveInitConfig(context, config);
    }

    public static void saveThirdAccountConfig(Context context, LoginConfig thirdAccountConfig) {
        JsonFileManager.getInstance().saveThirdAccountConfig(context, thirdAccountConfig);
    }

    private static void logMessage(String message) {

    }

    /**
     * 检查配置并重试。
     */
    public static boolean checkConfigAndRetry(Context context, FragmentGetConfigError.ReTryCallback callback) {
        // Missing init config means no network or cached config was applied. The error screen is
        // shown only then, and the return value tells the caller whether it was shown.
        boolean showAlertFragment = SdkState.getInstance().getInitConfig() == null;

        if (showAlertFragment) {
            // The retry callback is stored in SdkState before the screen is started.
            SdkState.getInstance().setRetryCallback(callback);
            Intent intent = ActivityTransparent.getIntent(context, FragmentGetConfigError.class);
            // SINGLE_TOP stops a second error screen from stacking when one is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
        return showAlertFragment;
    }

    /**
     * Records the config failure, then tries the init config and login config saved by saveConfig
     * and saveThirdAccountConfig.
     */
    private static void updateConfigFromNetOnFailed(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        LogUtil.logDebug("---InitAssistPlatform---updateConfigFromNetOnFailedV2 init failed");
        RecordManager.getEventRecorder().recordConfigFailed();

        JsonFileManager.getInstance().getAllConfigAsync(activity, new FileCacheUtils.FileCacheCallback<AllConfigBean>() {
            @Override
            public void onSuccess(AllConfigBean allConfig) {
                applyConfig(activity, allConfig.getInitConfigBean());
                applyThirdAccountConfig(activity, allConfig.getThirdAccountConfigBean());
                // The cached path skips checkConfigConsistency, so no time offset is saved and no
                // role-login alarm is scheduled from cached data.
                finishInit(activity, callback);
            }

            @Override
            public void onFail(Throwable throwable) {
                LogUtil.logWarning("---InitAssistPlatform---getAllConfigAsy failed:" + throwable.toString());

                // Even with no cached config, init still finishes and the callback is called;
                // SdkState's init config stays null, which checkConfigAndRetry detects later.
                finishInit(activity, callback);
            }
        });
    }

}
