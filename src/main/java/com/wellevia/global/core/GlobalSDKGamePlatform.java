/*
 * Exposes game-driven account operations as a singleton that forwards each call to the matching
 * static GameActions method. These operations cover login, guest login, share-code transfer,
 * third-party bind and unbind, device tokens, QR scan and account deletion. Each method wraps its
 * forward in runOnUiThread, so the GameActions work runs on the main thread whatever thread the
 * game calls from. Every method returns void, so a result can only reach the game through a
 * callback argument, where one is passed. Get the object through getInstance, which also sets the
 * shared isUiPlatform mode flag to false.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.wellevia.global.core.platform.core.GameActions;

@Keep
public final class GlobalSDKGamePlatform extends GlobalSDKPlatform {

    /**
     * 默认判断
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * 内部类方式实现单例
     *
     * @return
     */
    public static GlobalSDKGamePlatform getInstance() {
        // This runs on every call, not only the first; GlobalSDKUIPlatform.getInstance sets the
        // same inherited static flag to true, so whichever getInstance ran most recently decides
        // the mode.
        isUiPlatform = false;
        // Reading the holder's field triggers its class initialization, which the JVM performs
        // once and thread-safely, so the instance is created lazily on the first call without
        // explicit locking.
        return GameInstanceHolder.INSTANCE;
    }

    /**
     * Private so that the holder's field stays the only instance.
     */
    private GlobalSDKGamePlatform() {
    }

    private static class GameInstanceHolder {
        private static final GlobalSDKGamePlatform INSTANCE = new GlobalSDKGamePlatform();
    }

    /**
     * The cast runs on the calling thread, so a Context that is not an Activity throws
     * ClassCastException here before anything is posted. Off the main thread, runOnUiThread only
     * queues the task, so this method can return before GameActions starts.
     */
    public void loginByGame(Context context, String openId, String platform, String accessToken) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The trailing true is fixed here and cannot be changed by the caller;
                // guestLoginByGame and newGuestLoginByGame pass the same constant.
                GameActions.loginByGame(context, openId, platform, accessToken, true);
            }
        });
    }

    /**
     * Same dispatch pattern as loginByGame: cast on the caller's thread, then forward on the main
     * thread.
     */
    public void guestLoginByGame(Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.guestLoginByGame(context, true);
            }
        });
    }

    /**
     * shareCode is captured by the runnable and forwarded unchanged; this method has no callback,
     * so nothing reports back through it.
     */
    public void loginByShareCode(Context context, String shareCode) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.loginByShareCode(context, shareCode);
            }
        });
    }

    /**
     * The tokens come back through callback once the posted task has run, never as a return value.
     */
    public void getDeviceTokens(Context context, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.getDeviceTokens(context, callback);
            }
        });
    }

    /**
     * deviceId and deviceToken are forwarded as given; success or failure is reported only through
     * the ICommonCallBack.
     */
    public void deleteGuestByDevice(Context context, String deviceId, String deviceToken, IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.deleteGuestByDevice(context, deviceId, deviceToken, callback);
            }
        });
    }

    /**
     * privacyCallback is forwarded so GameActions can report the result of the privacy prompt back
     * to the game.
     */
    public void openPPTipsByGame(Context context, IGlobalSdkAPICallback.IPrivacyCallback privacyCallback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.openPPTipsByGame(context, privacyCallback);
            }
        });
    }

    public void openTermsByGame(Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.openTermsByGame(context);
            }
        });
    }

    public void loginByMobilePhone(Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.loginByMobilePhone(context);
            }
        });
    }

    /**
     * showLoadingDialog is forwarded unchanged, so the caller decides it per call; the check
     * result arrives through callback.
     */
    public void checkThirdUserByGame(Context context, String thirdUserId, boolean showLoadingDialog, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActions.checkThirdUserByGame(context, thirdUserId, showLoadingDialog, callback);
            }
        });
    }

    /**
     * Unlike checkThirdUserByGame, this method takes no callback, so the outcome is not returned
     * through it.
     */
    public void thirdLoginByGame(Context context, String thirdUserId, boolean showLoadingDialog) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.thirdLoginByGame(context, thirdUserId, showLoadingDialog);
            }
        });
    }

    /**
     * 第三方绑定sdk对应透传参数接口
     *
     * @param thirdUserId
     * @param thirdName
     */
    public void bindThirdByGame(Context context, String thirdType, String thirdUserId, String thirdName, boolean showLoadingDialog, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.bindThirdByGame(context, thirdType, thirdUserId, thirdName, showLoadingDialog, callback);
            }
        });
    }

    /**
     * Deprecated alias: forwards the same arguments to the same GameActions.bindThirdByGame as
     * bindThirdByGame, so the two calls behave identically.
     */
    @Deprecated
    public void guestBindThirdByGame(Context context, String thirdType, String thirdUserId, String thirdName, boolean showLoadingDialog, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.bindThirdByGame(context, thirdType, thirdUserId, thirdName, showLoadingDialog, callback);
            }
        });
    }

    /**
     * 解绑第三方
     * <p>
     * 第三方解绑，释放第三方账号操作
     */
    public void unBindThirdByGame(Context context, String thirdUserId, String thirdName, String clientId, IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.unBindThirdByGame(context, thirdUserId, thirdName, clientId, callback);
            }
        });
    }

    public void getShareCode(Context context, IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.getShareCode(context, callback);
            }
        });
    }

    /**
     * Forwards deviceToken and deviceType with a fixed true inserted before callback, so the
     * caller supplies only the device values.
     */
    public void newGuestLoginByGame(Context context, String deviceToken, String deviceType, IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.newGuestLoginByGame(context, deviceToken, deviceType, true, callback);
            }
        });
    }

    public void invalidateShareCode(Context context, IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.invalidateShareCode(context, callback);
            }
        });
    }

    /**
     * inheritOrderName and inheritUserName are forwarded as given; the generated code comes back
     * through callback.
     */
    public void createShareCode(Context context, String inheritOrderName, String inheritUserName, IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.createShareCode(context, inheritOrderName, inheritUserName, callback);
            }
        });
    }

    public void scanQRCode(Context context, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.scanQRCode(context, callback);
            }
        });
    }

    /**
     * Takes an Activity directly, so no cast is needed and no ClassCastException can come from
     * this method; the Integer result arrives through result.
     */
    public void activeNoUICheckUser(Activity activity, String usrRole, IGlobalSdkAPICallback.ICommonCallBack<Integer> result) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.activeNoUICheckUser(activity, usrRole, result);
            }
        });
    }

    /**
     * Same Activity-based dispatch as activeNoUICheckUser; the activation outcome is reported
     * through result.
     */
    public void activeNoUIUserActivate(Activity activity, String usrRole, IGlobalSdkAPICallback.IActivateCodeCallback result) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActions.activeNoUIUserActivate(activity, usrRole, result);
            }
        });
    }

    public void bindMobilePhone(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActions.bindMobilePhone(context, callback);
            }
        });
    }

    /**
     * The deletion outcome is reported only through callback, after the posted task runs.
     */
    public void deleteAccountByGame(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActions.deleteAccountByGame(context, callback);
            }
        });
    }

    /**
     * Deprecated alias that forwards to the same GameActions.bindMobilePhone as bindMobilePhone,
     * so the two calls behave identically.
     */
    @Deprecated
    public void guestBindMobilePhone(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActions.bindMobilePhone(context, callback);
            }
        });
    }

}
