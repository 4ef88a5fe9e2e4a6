/*
 * Wraps the Naver game community SDK behind static calls guarded by one process-wide flag. initSdk
 * must run first: it checks the SDK is present, reads Naver settings from the login configuration,
 * decrypts client id, secret and lounge id, starts the module and sets the screenshot detector.
 * openCommunity and openCommunityHome act only while the flag is set. The short-named methods at
 * the end forward to the longer ones.
 */
package com.wellevia.global.core.moudle.navercafe;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;

import java.util.concurrent.atomic.AtomicBoolean;

public class NaverCafeManager {
    /**
     * Set from the moment an init attempt begins until one of its failure paths resets it;
     * terminateCommunity leaves it set, so after termination initSdk does nothing and the open
     * calls still pass their check.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void terminateCommunity() {
        LogUtil.logDebug("---NaverCafeManager---terminateCommunity call");
        NNGLink.finishSdk();
    }

    public static void initSdk(Activity activity) {
        // compareAndSet lets only the first call initialise. Failure paths, a missing Naver config
        // among them, reset the flag so a later call can retry.
        if (initialized.compareAndSet(false, true)) {
            LogUtil.logDebug("---NaverCafeManager---naver game sdk init");
            try {
                // touch the SDK to check that it is present
                NNGLink link = NNGLink.INSTANCE;
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("---NaverCafeManager---NaverGame does not exits", e);
                initialized.set(false);
                return;
            }
            LoginConfig.NaverLoginConfig config = LoginManager2.getInstance().getLoginConfig().getNaverLoginConfig();
            if (config == null) {
                //如果naver的配置没配，则不继续初始化
                LogUtil.logWarning("---NaverCafeManager---naver is not configured");
                initialized.set(false);
                return;
            }
            try {
                String encryptedClientId = config.getClientId();
                String encryptedSecret = config.getClientSecret();
                String encryptedLoungeId = config.getLoungeId();
                // All three values are decrypted before the empty check, so a value that decrypts
                // to empty fails initialisation just as a missing one does.
                String naverClientId = CipherUtils.decrypt(encryptedClientId);
                String naverSecret = CipherUtils.decrypt(encryptedSecret);
                String loungeId = CipherUtils.decrypt(encryptedLoungeId);
                // The secret is masked in the log, while client id and lounge id are written out
                // as they are.
                LogUtil.logDebug(
                    "---NaverCafeManager---naver cafe naverClientId:" + naverClientId + " naverSecret:***" + " loungeId:" + loungeId);
                if (TextUtils.isEmpty(naverClientId)
                    || TextUtils.isEmpty(naverSecret)
                    || TextUtils.isEmpty(loungeId)) {
                    LogUtil.logError("---NaverCafeManager---naver config error: empty config");
                    initialized.set(false);
                    return;
                }
                // Any exception from decryption or from module start lands in the catch below,
                // which clears the flag so a later call can retry.
                NNGLink.initModule(activity, loungeId, naverClientId, naverSecret);
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable(
                    "---NaverCafeManager---naver_oauth_client_id，naver_oauth_client_secret and  naver_cafe_id does not " + "config in globalsdk_config",
                    e);
                initialized.set(false);
                return;
            }

            // Runs only after the module has started, and a failure here does not undo
            // initialisation.
            try {
                boolean enableScreenShot = false;
                String screenShotFlag = CipherUtils.decrypt(config.getScreenShotFlag());
                // Only the decrypted value "1" turns the detector on; any other value, or an
                // exception while decrypting, leaves it off.
                if ("1".equals(screenShotFlag)) {
                    enableScreenShot = true;
                }
                LogUtil.logDebug("---NaverCafeManager---can_write_feed_by_screen_shot=" + screenShotFlag);
                NNGLink.enableScreenShotDetector(enableScreenShot);
            } catch (Exception e) {
                LogUtil.logDebug("---NaverCafeManager---can_write_feed_by_screen_shot empty set to disable");
                NNGLink.enableScreenShotDetector(false);
            }
        }
    }

    public static void openCommunity(Activity activity, int showType, long contentId, boolean isTempFeedId,
        final IGlobalSdkAPICallback.INaverGameCallBack callback) {
        // When called before init, this logs and returns without ever invoking the callback.
        if (!initialized.get()) {
            LogUtil.logError("---NaverCafeManager---invalid status: call openCommunityByGameWithType before sdk init!");
            return;
        }
        // With a null callback no listener is set, so this call leaves whatever listener NNGLink
        // already holds in place.
        if (callback != null) {
            NNGLink.setSdkLoadListener(new NNGCallbackListener() {
                @Override
                public void onCallInGameMenuCode(@NonNull String menuCode) {
                    callback.onCallInGameMenuCode(menuCode);
                }

                @Override
                public void onSdkDidLoaded() {
                    callback.onSdkDidLoaded();
                }

                @Override
                public void onSdkDidUnloaded() {
                    callback.onSdkDidUnloaded();
                }
            });
        }

        // 0: home, 1: sorry, 2: board, 3: feed
        switch (showType) {
            case 0:
                NNGLink.startHome(activity);
                break;
            case 1:
                NNGLink.startSorry(activity);
                break;
            case 2:
                // contentId is narrowed to int for boards, so only values in int range keep their
                // meaning; 4294967297 becomes 1.
                NNGLink.startBoard(activity, (int) contentId);
                LogUtil.logDebug("---NaverCafeManager---NaverCommunityType.BOARD contentId=" + contentId);
                break;
            case 3:
                // Feeds take the full long id and the temp-id flag unchanged.
                NNGLink.startFeed(activity, contentId, isTempFeedId);
                LogUtil.logDebug(
                    "---NaverCafeManager---NaverCommunityType.FEED contentId=" + contentId + " and isTempFeedId="
                        + isTempFeedId);
                break;
            // An unknown showType logs an error and opens nothing, while the listener set above
            // stays registered.
            default:
                LogUtil.logError("---NaverCafeManager---showType is invalid showType=" + showType);
                break;
        }
    }

    /**
     * 打开论坛首页
     */
    @Deprecated
    public static void openCommunityHome(Activity activity) {
        // Does nothing, without logging, when the flag is not set, unlike openCommunity, which
        // logs an error.
        if (initialized.get()) {
            NNGLink.startHome(activity);
        }
    }

    /*
     * Names BusinessPlatform and InitAssistPlatform call the same steps under.
     */
    public static void init(Activity activity) {
        initSdk(activity);
    }

    public static void open(Activity activity) {
        openCommunityHome(activity);
    }

    public static void openWithType(Activity activity, int showType, long contentId, boolean isTempFeedId,
        final IGlobalSdkAPICallback.INaverGameCallBack callback) {
        openCommunity(activity, showType, contentId, isTempFeedId, callback);
    }

    public static void terminate() {
        terminateCommunity();
    }
}
