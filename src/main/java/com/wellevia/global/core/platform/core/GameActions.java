/*
 * Game-driven account calls that run without SDK screens. Most read the logged-in user from
 * SessionStateManager and send its uid and token through AccountApi. The answer comes back on a
 * GameObserver or Game* observer, which maps it onto the game's callback. The login and phone
 * calls instead hand off to LoginLauncher, LoginAssistPlatform or LoginNavigator. The only state
 * kept here is the pair of static third-party fields. loginByGame and bindThirdByGame set them,
 * and checkThirdUserByGame reads them, so a check only works after one of those two has run in the
 * same process.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.GameAccountDeleteObserver;
import com.wellevia.global.core.net.observer.GameGuestLoginObserver;
import com.wellevia.global.core.net.observer.GameLoginObserver;
import com.wellevia.global.core.net.observer.GameNewGuestObserver;
import com.wellevia.global.core.net.observer.GameThirdBindObserver;
import com.wellevia.global.core.net.observer.ThirdLoginObserver;
import com.wellevia.global.core.net.observer.ThirdUserCheckObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginAssistPlatform;
import com.wellevia.global.core.platform.LoginLauncher;
import com.wellevia.global.core.platform.LoginNavigator;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

/**
 * The game-driven (no SDK screen) calls of GlobalSDKGamePlatform. Each one hands the work to the
 * B-side pieces: the net/observer Game* observers for server results, LoginAssistPlatform,
 * LoginLauncher and LoginNavigator for the login flow, AccountApi for activation codes.
 * Calls that need a session return early, after a log, when nobody is logged in; the fail method
 * of the callback, where there is one, gets -1.
 */
public class GameActions {

    /**
     * Prefix of every log line from this class; currentUser appends the api name to it.
     */
    private static final String TAG = "---GameActions---";

    /** Platform and token of the last game third login or bind, reused by the calls without them. */
    private static String lastThirdType;
    /**
     * Written only by loginByGame (platform and token) and bindThirdByGame (platform, token set to
     * null); nothing in this class clears them, so they outlive a logout.
     */
    private static String lastThirdToken;

    /**
     * Only looks up and logs; each caller must still report the failure itself. Example:
     * currentUser("getShareCode") with no session logs "---GameActions---getShareCode : user not
     * logged in" and returns null.
     */
    private static UserInfo currentUser(String api) {
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.logError(TAG + api + " : user not logged in");
        }
        return userInfo;
    }

    /** Errors of the guest logins go to the game's login callback, as the other logins do. */
    private static IGlobalSdkAPICallback.LoginCallback loginErrorCallback() {
        // The game's login callback is looked up when the error arrives, not when the request
        // starts. If none is registered by then, the error is dropped; the third argument is
        // always an empty string.
        return (errCode, errMessage) -> {
            IGlobalSdkAPICallback.ILoginCallback callback = SessionStateManager.getInstance().getLoginCallback();
            if (callback != null) {
                callback.onLoginFail(errCode, errMessage, "");
            }
        };
    }

    /**
     * The game signed in with the third party itself: its open id and token are sent as the
     * session's ThirdInfo; later checkThirdUserByGame calls reuse the platform.
     */
    public static void loginByGame(Context context, String openId, String platform, String accessToken, boolean showLoading) {
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdType(platform);
        thirdInfo.setThirdId(openId);
        thirdInfo.setThirdAuthToken(accessToken);
        // The ThirdInfo stored on the session is the same object sent in the request below.
        SessionStateManager.getInstance().setThirdInfo(thirdInfo);
        lastThirdType = platform;
        lastThirdToken = accessToken;
        // The client platform name becomes the server's numeric login type. That value goes both
        // into the request and into the observer that handles its answer.
        int loginType = ConvertUtil.clientToServer(platform);
        AccountApi.thirdLogin(context, loginType, thirdInfo, new ThirdLoginObserver(context, loginType));
    }

    /** The SDK's own sign-in to the named third platform (the bridge passes the engine's channel name). */
    public static void thirdLoginByGame(Context context, String platform, boolean showLoading) {
        // Leaves lastThirdType and lastThirdToken untouched, so a later checkThirdUserByGame still
        // uses the platform of the last loginByGame or bindThirdByGame.
        LoginLauncher.launchThirdPartyLogin(context, ConvertUtil.clientToServer(platform));
    }

    public static void checkThirdUserByGame(Context context, String thirdUserId, boolean showLoading,
                                            IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        if (lastThirdType == null) {
            // The platform comes from an earlier game third login or bind; there was none.
            LogUtil.logError(TAG + "checkThirdUserByGame : no third platform yet");
            callback.onCheckFail(-1, "no third login or bind before");
            return;
        }
        // Unlike the session-guarded calls below, no login is required here; an empty token is
        // sent when nobody is logged in.
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        // After bindThirdByGame the remembered token is null, so the check is sent with a null
        // auth token.
        ThirdInfo thirdInfo = lastThirdInfo(thirdUserId);
        AccountApi.checkThirdUser(context, ConvertUtil.clientToServer(lastThirdType),
                userInfo == null ? "" : userInfo.getToken(), thirdInfo, new ThirdUserCheckObserver(context, callback));
    }

    /**
     * Combines the remembered platform and token with the user id given now; builds a fresh object
     * and does not touch the session's ThirdInfo.
     */
    private static ThirdInfo lastThirdInfo(String thirdUserId) {
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdType(lastThirdType);
        thirdInfo.setThirdAuthToken(lastThirdToken);
        thirdInfo.setThirdId(thirdUserId);
        return thirdInfo;
    }

    public static void guestLoginByGame(Context context, boolean showLoading) {
        // Success is handled inside GameGuestLoginObserver; errors go to the session's login
        // callback through loginErrorCallback.
        AccountApi.guestLogin(context, new GameGuestLoginObserver(context, loginErrorCallback()));
    }

    public static void newGuestLoginByGame(Context context, String deviceToken, String deviceType, boolean showLoading,
                                           IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        // Both the game's own callback and the shared login-error path go to the observer, which
        // decides which of them hears each outcome.
        AccountApi.createGuest(context, new GameNewGuestObserver(context, callback, loginErrorCallback()));
    }

    public static void loginByShareCode(Context context, String shareCode) {
        // No callback parameter: GameLoginObserver handles both the success and the failure of the
        // share-code login.
        AccountApi.loginByShareCode(context, shareCode, new GameLoginObserver(context));
    }

    public static void getDeviceTokens(Context context, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        LoginAssistPlatform.getDeviceTokens(context, callback);
    }

    /** uid and token are those of one entry from getDeviceTokens. */
    public static void deleteGuestByDevice(Context context, String uid, String token,
                                           IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        // Result, error code and message are passed through unchanged; callback must be non-null,
        // as nothing here checks it.
        AccountApi.deleteGuest(context, uid, token, new GameObserver<Object>(context) {
            @Override
            protected void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /** Shows the legal terms; privacyCallback hears when the player agrees. */
    public static void openPPTipsByGame(Context context, IGlobalSdkAPICallback.IPrivacyCallback privacyCallback) {
        // A null privacyCallback is allowed: the agreement is then only consumed by the terms
        // flow.
        LoginAssistPlatform.fetchLegalTerms(context, () -> {
            if (privacyCallback != null) {
                privacyCallback.onAgreed();
            }
        });
    }

    public static void openTermsByGame(Context context) {
        // Same terms flow as openPPTipsByGame, but nobody hears the agreement except a debug log.
        LoginAssistPlatform.fetchLegalTerms(context, () -> LogUtil.logDebug(TAG + "terms agreed"));
    }

    public static void loginByMobilePhone(Context context) {
        // A successful phone login finishes through LoginNavigator.completeLogin like other SDK
        // logins. A cancel reaches the session's login callback only if one is registered.
        LoginLauncher.launchPhoneLogin(context, new FragmentPhoneVerifyCode.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginNavigator.completeLogin(context, loginBean);
            }

            @Override
            public void onCancel() {
                IGlobalSdkAPICallback.ILoginCallback callback = SessionStateManager.getInstance().getLoginCallback();
                if (callback != null) {
                    callback.onLoginCancel();
                }
            }
        });
    }

    /** The phone page in its non-login mode binds the number to the current account. */
    public static void bindMobilePhone(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        // Only the presence of a session is checked; the phone page itself uses the account it is
        // bound to.
        if (currentUser("bindMobilePhone") == null) {
            callback.onBindFail(-1, "user not logged in");
            return;
        }
        LoginLauncher.launchPhoneLoginAlt(context, new FragmentPhoneVerifyCode.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // Uid and token are passed on as they come in the LoginBean from the phone page.
                callback.onBindSuccess(loginBean.getUid(), loginBean.getToken());
            }

            @Override
            public void onCancel() {
                // Leaving the phone page counts as a failure with code -1, since the bind callback
                // has no cancel method.
                callback.onBindFail(-1, "cancel");
            }
        });
    }

    public static void bindThirdByGame(Context context, String thirdType, String thirdUserId, String thirdName, boolean showLoading,
                                       IGlobalSdkAPICallback.IThirdBindCallback callback) {
        UserInfo userInfo = currentUser("bindThirdByGame");
        if (userInfo == null) {
            callback.onBindFail(-1, "user not logged in");
            return;
        }
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdType(thirdType);
        thirdInfo.setThirdId(thirdUserId);
        thirdInfo.setThirdUsername(thirdName);
        // The session's ThirdInfo is replaced before the request is sent, so it changes even if
        // the bind fails.
        SessionStateManager.getInstance().setThirdInfo(thirdInfo);
        lastThirdType = thirdType;
        // A bind carries no third-party token, so any token kept from an earlier loginByGame is
        // dropped here.
        lastThirdToken = null;
        AccountApi.bindThird(context, userInfo.getUid(), userInfo.getToken(), ConvertUtil.clientToServer(thirdType),
                thirdInfo, new GameThirdBindObserver(context, callback));
    }

    public static void unBindThirdByGame(Context context, String thirdUserId, String thirdName, String clientId,
                                         IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
        UserInfo userInfo = currentUser("unBindThirdByGame");
        if (userInfo == null) {
            callback.onUnBindFail(-1, "user not logged in");
            return;
        }
        // Ids and names are sent as given; clientId is not checked or converted here, unlike the
        // platform names in the login and bind calls.
        AccountApi.unbindThird(context, userInfo.getUid(), userInfo.getToken(), thirdUserId, thirdName, clientId,
                new GameObserver<Object>(context) {
                    @Override
                    protected void onSuccess(Object result) {
                        callback.onUnBindSuccess();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        callback.onUnBindFail(code, msg);
                    }
                });
    }

    public static void getShareCode(Context context, IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
        UserInfo userInfo = currentUser("getShareCode");
        if (userInfo == null) {
            callback.onGetFail(-1, "user not logged in");
            return;
        }
        AccountApi.getShareCode(context, userInfo.getUid(), userInfo.getToken(), new GameObserver<ShareCode>(context) {
            @Override
            protected void onSuccess(ShareCode result) {
                // Only the code and its image URL from the ShareCode reach the game.
                callback.onGetSuccess(result.getShareCode(), result.getImageUrl());
            }

            @Override
            protected void onError(int code, String msg) {
                callback.onGetFail(code, msg);
            }
        });
    }

    public static void createShareCode(Context context, String inheritOrderName, String inheritUserName,
                                       IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
        UserInfo userInfo = currentUser("createShareCode");
        if (userInfo == null) {
            callback.onGenerateFail(-1, "user not logged in");
            return;
        }
        // Same shape as getShareCode, but the request also carries the two inherit names, and the
        // result comes through a different callback.
        AccountApi.generateShareCode(context, userInfo.getUid(), userInfo.getToken(), inheritOrderName, inheritUserName,
                new GameObserver<ShareCode>(context) {
                    @Override
                    protected void onSuccess(ShareCode result) {
                        callback.onGenerateSuccess(result.getShareCode(), result.getImageUrl());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        callback.onGenerateFail(code, msg);
                    }
                });
    }

    public static void invalidateShareCode(Context context, IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
        UserInfo userInfo = currentUser("invalidateShareCode");
        if (userInfo == null) {
            callback.onDisableFail(-1, "user not logged in");
            return;
        }
        AccountApi.invalidateShareCode(context, userInfo.getUid(), userInfo.getToken(), new GameObserver<Object>(context) {
            @Override
            protected void onSuccess(Object result) {
                callback.onDisableSuccess();
            }

            @Override
            protected void onError(int code, String msg) {
                callback.onDisableFail(code, msg);
            }
        });
    }

    public static void scanQRCode(Context context, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // before the camera request.
        QrScanLauncher.launch((Activity) context, callback);
    }

    /** usrRole is the server id the activation code is checked for; the result is its kg value. */
    public static void activeNoUICheckUser(Activity activity, String usrRole, IGlobalSdkAPICallback.ICommonCallBack<Integer> result) {
        UserInfo userInfo = currentUser("activeNoUICheckUser");
        if (userInfo == null) {
            result.onFail(-1, "user not logged in");
            return;
        }
        AccountApi.checkActivateCodeKg(activity, userInfo.getUid(), userInfo.getToken(), usrRole, false,
                new GameObserver<ActivateCodeKg>(activity) {
                    @Override
                    protected void onSuccess(ActivateCodeKg kg) {
                        // Only the kg number from ActivateCodeKg is passed to the game.
                        result.onSuccess(kg.getKg());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        result.onFail(code, msg);
                    }
                });
    }

    /** activationCode is what the game took from the player; it is verified without the code screen. */
    public static void activeNoUIUserActivate(Activity activity, String activationCode, IGlobalSdkAPICallback.IActivateCodeCallback result) {
        UserInfo userInfo = currentUser("activeNoUIUserActivate");
        if (userInfo == null) {
            result.onFail(-1, "user not logged in");
            return;
        }
        AccountApi.verifyActivateCode(activity, userInfo.getUid(), userInfo.getToken(), activationCode, false,
                new GameObserver<ActivateCodeResultBean>(activity) {
                    @Override
                    protected void onSuccess(ActivateCodeResultBean bean) {
                        // Success is reported with finish() alone; nothing from the
                        // ActivateCodeResultBean is passed on.
                        result.finish();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        result.onFail(code, msg);
                    }
                });
    }

    public static void deleteAccountByGame(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
        UserInfo userInfo = currentUser("deleteAccountByGame");
        if (userInfo == null) {
            callback.onFail(-1, "user not logged in");
            return;
        }
        // The device id goes with the uid and token; GameAccountDeleteObserver maps the answer
        // onto the game's callback.
        AccountApi.deleteAccount(context, userInfo.getUid(), userInfo.getToken(), GlobalDeviceUtils.getDeviceId(context),
                new GameAccountDeleteObserver(context, callback));
    }
}
