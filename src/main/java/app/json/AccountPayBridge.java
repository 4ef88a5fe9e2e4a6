/*
 * Connects the game's account, payment, binding, role, activation-code and redeem calls to OneSDK
 * and the function SDK, translating each request one way and each callback result the other way.
 * init starts OneSDK once, and only after OneSDK reports success does it configure the function
 * SDK. After that, login, logout and pay go through OneSDK, while role, code and redeem requests
 * go through the function SDK. Login and logout write the uid and token into the role info shared
 * through GlobalSdkManager. getUserInfo reads that role info back, and syncGameUserInfo pushes it,
 * with server, role, level and vip, to the function SDK before each role, code, activation and
 * redeem request. Several callbacks rewrite SDK codes into the game's own codes.
 */
package app.json;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.config.FunExtensionConfig;
import com.brimemex.onefunction.open.config.FunFatigueConfig;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.global.core.utils.GlobalDeviceUtils;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;
import com.wellevia.one.global.bean.UserInfo;
import com.wellevia.one.global.bean.UserRoleInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.log.GlobalSdkManager;
import app.log.SdkLogger;
import api.AccountPayApi;

public class AccountPayBridge implements AccountPayApi {
    /**
     * Set only by a successful type 7 bind with a non-empty number and cleared on logout. Held in
     * memory only and null until then; getUserInfo reports it.
     */
    private String phoneNumber;

    /**
     * The game's init callback of the latest init call. OneSDK starts once: an init while it is
     * starting waits for its answer, an init after it started answers at once.
     */
    private IOneGlobalSDKCallback.IInitCallback initCallback;
    /**
     * True from the first init that reaches OneSDK until OneSDK reports a failed start; while it
     * is set, further init calls only swap the stored callback and return.
     */
    private boolean initStarted;
    /**
     * Set on OneSDK's success and never cleared here, so from then on init answers success at once
     * and never calls OneSDK again.
     */
    private boolean initSucceeded;

    @Override
    public void init(
            final Activity activity,
            final int appId,
            final String appKey,
            final IOneGlobalSDKCallback.IInitCallback initCallback,
            final IOneGlobalSDKCallback.ILoginCallback loginCallback,
            final IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {

        // Stored before the checks, so an init made while OneSDK is starting replaces the earlier
        // callback and only the latest one hears the result.
        this.initCallback = initCallback;
        if (initSucceeded) {
            if (initCallback != null) {
                initCallback.onInitSucceed();
            }
            return;
        }
        if (initStarted) {
            return;
        }
        // Only the call that gets here registers the login and logout callbacks; those passed to
        // later init calls are not used unless a failed start lets a retry reach OneSDK.
        initStarted = true;

        // The OneSDK API is set up with the activity before getOneSDKAPI is used below. The
        // appId is stored as the manager's mode, which the permission list query reads back.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        GlobalSdkManager.getInstance().setMode(appId);

        // The login and logout listeners below are bound to this call's callbacks, while init
        // results go through the field so a newer init callback is honoured.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(
                appId, appKey, new IOneSDKAPICallback.IInitCallback() {
                    @Override
                    public void onInitSucceed() {
                        initSucceeded = true;
                        // The function SDK is configured before the game hears of success, so the
                        // game can call its functions from there.
                        initFunctionSdk(activity, appId, appKey);
                        if (AccountPayBridge.this.initCallback != null) {
                            AccountPayBridge.this.initCallback.onInitSucceed();
                        }

                    }

                    @Override
                    public void onInitFailed(String msg) {
                        // Cleared so the next init call starts OneSDK again through the same
                        // steps.
                        initStarted = false;
                        if (AccountPayBridge.this.initCallback != null) {
                            AccountPayBridge.this.initCallback.onInitFailed(msg);
                        }
                    }
                }, new IOneSDKAPICallback.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(String uid, String token) {
                        // Stored before the game hears of it, so getUserInfo and the role sync
                        // can use them from there.
                        GlobalSdkManager.getInstance().getUserRoleInfo().setUid(uid);
                        GlobalSdkManager.getInstance().getUserRoleInfo().setToken(token);
                        if (loginCallback != null) {
                            loginCallback.onLoginSucceed(uid, token);
                        }
                    }

                    @Override
                    public void onLoginFailed(String error) {
                        if (loginCallback != null) {
                            // The text reads "msg = <message>\terrorCode = <code>"; what does not
                            // parse reaches the game as code -1 with the whole text.
                            int code = -1;
                            String msg = error;
                            try {
                                // Example: "msg = wrong password\terrorCode = 1002" gives code
                                // 1002, then msg "wrong password", the text between the two
                                // markers. The code is parsed first, so a text that yields a code
                                // but lacks the msg marker keeps that code with the whole text as
                                // message; a null text stays code -1 with a null message.
                                code = Integer.parseInt(error.substring(error.indexOf("errorCode = ") + 12));
                                msg = error.substring(error.indexOf("msg = ") + 6, error.indexOf("\terrorCode = "));
                            } catch (Exception ignore) {
                            }
                            loginCallback.onLoginFailed(code, msg);
                        }

                    }

                    @Override
                    public void onLoginCancelled() {
                        if (loginCallback != null) {
                            loginCallback.onLoginCancelled();
                        }
                    }
                }, new IOneSDKAPICallback.ILogoutCallback() {
                    @Override
                    public void onLogoutSucceed() {
                        // Set to empty rather than null; getUserInfo then falls back to these
                        // empty values when OneSDK has none, and the next sync sends them to the
                        // function SDK.
                        GlobalSdkManager.getInstance().getUserRoleInfo().setUid("");
                        GlobalSdkManager.getInstance().getUserRoleInfo().setToken("");
                        phoneNumber = null;
                        if (logoutCallback != null) {
                            logoutCallback.onLogoutSucceed();
                        }

                    }

                    @Override
                    public void onLogoutFailed(String msg) {
                        if (logoutCallback != null) {
                            logoutCallback.onLogoutFailed(msg);
                        }
                    }
                }
        );


    }

    /**
     * The function SDK (anti-addiction and extensions) on the OneSDK channel, which is known once
     * OneSDK has started.
     */
    private void initFunctionSdk(Context context, int appId, String appKey) {
        // Fatigue toasts are turned off here, and the channel id is read from OneSDK at this
        // point, which is why this runs only from OneSDK's success callback.
        OneFunctionSDK.initConfig(context, FunctionConfig.newBuilder()
                .setAppId(appId)
                .setAppKey(appKey)
                .setAppVersion(GlobalDeviceUtils.getAppVersionName(context))
                .setChannelId(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId())
                .setFatigueConfig(FunFatigueConfig.newBuilder().setHasToast(false).build())
                .setExtensionConfig(FunExtensionConfig.newBuilder().build())
                .build());
    }

    @Override
    public void login() {
        SdkLogger.logInfo("call login");
        // Only starts the login; the result arrives through the login listener registered in init,
        // so init must have run first.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();

    }

    @Override
    public void logout() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogout();
    }

    @Override
    public void killProcess() {
        // Kills the current process by its own pid; System.exit(0) follows as a second way out if
        // the process is still running.
        int pid = Process.myPid();
        Process.killProcess(pid);
        System.exit(0);
    }

    @Override
    public int getPayChannelId() {
        // Always 0; no channel is looked up.
        return 0;
    }

    @Override
    public void setDebug(boolean isDebug) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSetDebug(isDebug);
    }

    @Override
    public boolean isDebug() {

        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsDebug();
    }

    @Override
    public boolean isHasLogin() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsHasLogin();

    }

    @Override
    public void openUserCenter() {
        // OneSDK's user center is opened on the main thread through GlobalSdkManager, so callers
        // on any thread can use this.
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().openUserCenter();
            }
        });

    }

    @Override
    public void getProductList(Context context, ArrayList<String> productIds, IOneGlobalSDKCallback.IGetProductsCallback callback) {
        if (callback != null) {
            // Answers at once, on the caller's thread, with an empty list; the product ids and
            // context are not read.
            callback.onQuerySuccess(new ArrayList<ProductInfo>());
        }

    }

    @Override
    public void pay(OrderInfo orderInfo, final IOneGlobalSDKCallback.IPayCallback callback) {
        if (orderInfo == null) {
            if (callback != null) {
                // A null order fails at once with an empty order id and code -1, and OneSDK is not
                // called.
                callback.onPayFailed("", -1, "param OrderInfo is null ");
            }
            return;
        }
        // Each order field is copied one for one; the game's server id and name become OneSDK's
        // game server fields and price becomes product price.
        OneSDKPurchaseInfo purchaseInfo = new OneSDKPurchaseInfo();
        purchaseInfo.setOrderId(orderInfo.getOrderId());
        purchaseInfo.setProductId(orderInfo.getProductId());
        purchaseInfo.setProductName(orderInfo.getProductName());
        purchaseInfo.setProductCount(orderInfo.getProductCount());
        purchaseInfo.setRoleId(orderInfo.getRoleId());
        purchaseInfo.setRoleName(orderInfo.getRoleName());
        purchaseInfo.setGameServerId(orderInfo.getServerId());
        purchaseInfo.setGameServerName(orderInfo.getServerName());
        purchaseInfo.setProductPrice(orderInfo.getPrice());
        purchaseInfo.setExt(orderInfo.getExt());
        SdkLogger.logInfo("支付：" + JsonUtils.toJson(purchaseInfo));
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().purchase(purchaseInfo, new IOneSDKAPICallback.IPayCallback() {
            @Override
            public void onPaySucceed(String orderId) {
                if (callback != null) {
                    callback.onPaySucceed(orderId);
                }
            }

            @Override
            public void onPayFailed(String orderId, String message) {
                // The text splits on "=" into three parts, the third the code, e.g.
                // "msg=not logged in,code=-1"; code 9003 means paid. Other texts give -1.
                int code = -1;
                String[] split = TextUtils.isEmpty(message) ? new String[0] : message.split("=");
                if (split.length == 3) {
                    if (TextUtils.equals(split[2].trim(), "9003")) {
                        // Example: "msg=already paid,code=9003" splits into three parts with
                        // "9003" last, so the game hears success with the same order id through
                        // this listener's own success path. "msg=failed,code=1005" instead reaches
                        // the game as code 1005, and a third part that is not a number keeps -1.
                        onPaySucceed(orderId);
                        return;
                    }
                    try {
                        code = Integer.parseInt(split[2].trim());
                    } catch (NumberFormatException ignore) {
                    }
                }
                if (callback != null) {
                    callback.onPayFailed(orderId, code, message);
                }

            }

            @Override
            public void onPayCancelled(String orderId) {
                if (callback != null) {
                    callback.onPayCancelled(orderId);
                }
            }

            @Override
            public void onPayUnkown(String orderId, String message) {
                // An unknown result reaches the game as a failure with code -10001.
                if (callback != null) {
                    callback.onPayFailed(orderId, -10001, message);
                }
            }
        });
    }

    @Override
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        // OneSDK's current uid and token are read first; an empty value falls back to what the
        // login listener stored, and after logout both may be empty, giving empty fields.
        userInfo.setUid(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId());
        userInfo.setToken(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken());
        // Null unless a type 7 bind succeeded since the last logout.
        userInfo.setPhoneNumber(phoneNumber);
        if (TextUtils.isEmpty(userInfo.getUid())) {
            userInfo.setUid(GlobalSdkManager.getInstance().getUserRoleInfo().getUid());
        }
        if (TextUtils.isEmpty(userInfo.getToken())) {
            userInfo.setToken(GlobalSdkManager.getInstance().getUserRoleInfo().getToken());
        }
        return userInfo;
    }


    @Override
    public void bindThirdAccount(final int type, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        // The whole bind runs on the main thread, and the game's callback is called from OneSDK's
        // listener.
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only types 7 and 26 are bound; any other type fails with -1 without calling
                // OneSDK.
                if (type == 7) {
                    OneSDKManagerAPI.INSTANCE
                            .getOneSDKAPIAdvanced()
                            .startBindPhone(
                                    new IOneSDKListener() {
                                        @Override
                                        public void onResult(
                                                int code, String msg, JSONObject extras) {
                                            SdkLogger.logInfo("bind phone :" + code);
                                            if (code == 0) {
                                                if (extras != null) {
                                                    // optString gives an empty string when the key is
                                                    // missing, so a result without a number fails with
                                                    // -1 rather than storing an empty number.
                                                    String phoneNumber = extras.optString("phoneNumber");
                                                    SdkLogger.logDebug("bind success phoneNumber" + phoneNumber);
                                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                                        AccountPayBridge.this.phoneNumber = phoneNumber;
                                                        if (commonCallback != null) {
                                                            commonCallback.onSuccess();
                                                        }

                                                    } else {
                                                        if (commonCallback != null) {
                                                            commonCallback.onFail(-1, "phoneNumber is null");
                                                        }

                                                    }
                                                } else {
                                                    if (commonCallback != null) {
                                                        commonCallback.onFail(-1, "bind phone fail,bindBeanJson is null");

                                                    }
                                                }
                                            } else {
                                                SdkLogger.logDebug("bind phone fail:" + code);
                                                if (commonCallback != null) {
                                                    // The OneSDK code is passed on as is; its message is
                                                    // replaced by a fixed text.
                                                    commonCallback.onFail(code, "bind phone failed");
                                                }

                                            }
                                        }
                                    });
                } else if (type == 26) {

                    OneSDKManagerAPI.INSTANCE
                            .getOneSDKAPIAdvanced()
                            .gameBindWmPassport(
                                    new IOneSDKListener() {
                                        @Override
                                        public void onResult(
                                                int code, String msg, JSONObject extras) {
                                            SdkLogger.logInfo(
                                                    "onesdk bind wmPassport: code: "
                                                            + code
                                                            + ", msg: "
                                                            + msg
                                                            + ", extras: "
                                                            + extras);
                                            if (code == 0) {
                                                if (commonCallback != null) {
                                                    commonCallback.onSuccess();
                                                }
                                            } else {
                                                if (commonCallback != null) {
                                                    // The message is OneSDK's msg with "msg" put in
                                                    // front and no separator, e.g. msg "timeout" gives
                                                    // "msgtimeout".
                                                    commonCallback.onFail(code, "msg" + msg);
                                                }

                                            }
                                        }
                                    });
                } else {
                    SdkLogger.logDebug("not support this bindType");
                    if (commonCallback != null) {
                        commonCallback.onFail(-1, "not support this bindType");
                    }

                }
            }
        });


    }

    @Override
    public void getUserRoleInfoList(Activity activity, int serverId, final IOneGlobalSDKCallback.IGetUserRoleInfoCallback getUserRoleInfoCallback) {
        // The server id is stored before the sync, e.g. serverId 5 is stored as "5"
        // and sent as 5.
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(String.valueOf(serverId));
        // Pushes the server id just stored, with the uid, token and role fields kept from earlier
        // calls, to the function SDK before it is asked for roles.
        syncGameUserInfo();
        // serverId is also passed directly to the role query, so the query and the synced user
        // info carry the same number.
        OneFunctionSDK.extensionAPI().getUserRoleInfoList(activity, serverId, new IExtensionCallback.IGetUserRoleInfoCallback() {
            @Override
            public void onGetUserRoleInfo(int code, String msg, List<UserRoleInfoResult.UserRoleInfoBean> list) {
                if (getUserRoleInfoCallback != null) {
                    // A null list reaches the game as an empty one.
                    List<RoleInfo> roleList = new ArrayList<>();
                    if (list != null) {
                        for (UserRoleInfoResult.UserRoleInfoBean role : list) {
                            // Each role is copied field by field into the game's RoleInfo, keeping
                            // the list order.
                            RoleInfo roleInfo = new RoleInfo();
                            roleInfo.setUserId(role.getUserId());
                            roleInfo.setRoleId(role.getRoleId());
                            roleInfo.setRoleName(role.getRoleName());
                            roleInfo.setGender(role.getGender());
                            roleInfo.setLev(role.getLev());
                            roleInfo.setOccupation(role.getOccupation());
                            roleInfo.setLastLogin(role.getLastLogin());
                            roleInfo.setServerId(role.getServerId());
                            roleInfo.setServerName(role.getServerName());
                            roleList.add(roleInfo);
                        }
                    }
                    getUserRoleInfoCallback.onGetUserRoleInfo(code, msg, roleList);
                }
            }
        });

    }


    @Override
    public void queryActCode(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryCDKeyCallback queryCDKeyCallback) {
        // Here the server id comes as text and is stored unchanged; syncGameUserInfo turns it into
        // a number, so "7" is sent as 7 and "s7" as 0.
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().queryActCode(activity, toQueryCallback(queryCDKeyCallback));

    }

    @Override
    public void exchangeActCode(Activity activity, String serverId, String cdkey, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        // The cdkey is passed on as given; only the shared role info is synced first.
        OneFunctionSDK.extensionAPI().exchangeActCode(activity, cdkey, new IExtensionCallback.IExchangeActCodeCallback() {
            @Override
            public void onExchangeSuccess() {
                if (commonCallback != null) {
                    commonCallback.onSuccess();
                }

            }

            @Override
            public void onExchangeFail(int errorCode, String message) {
                if (commonCallback != null) {
                    // Not activated (30201) reaches the game as -10003.
                    commonCallback.onFail(errorCode == 30201 ? -10003 : errorCode, message);
                }

            }
        });
    }


    @Override
    public void setShowActivationResultToast(boolean isShow) {
        // Passed straight to the function SDK; no role info is synced first, unlike the activation
        // calls around it.
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(isShow);
    }

    @Override
    public void activateDevice(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryCDKeyCallback queryCDKeyCallback) {
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        // Shares toQueryCallback with queryActCode, so both report not activated the same way.
        OneFunctionSDK.extensionAPI().activateDevice(activity, toQueryCallback(queryCDKeyCallback));
    }

    @Override
    public void queryUserActiveQualification(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback queryUserActiveQualificationCallback) {

        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().queryUserActiveQualification(activity,
                new IExtensionCallback.IQueryUserActiveQualificationCallback() {
                    @Override
                    public void onQuerySuccess(UserActiveQualification qualification) {
                        if (queryUserActiveQualificationCallback != null) {
                            // Built only when the game gave a callback; the six fields are copied
                            // unchanged.
                            UserActiveInfo userActiveInfo = new UserActiveInfo();
                            userActiveInfo.setAppId(qualification.getAppId());
                            userActiveInfo.setUserId(qualification.getUserId());
                            userActiveInfo.setDeviceLogged(qualification.getDeviceLogged());
                            userActiveInfo.setDeviceTotal(qualification.getDeviceTotal());
                            userActiveInfo.setStatus(qualification.getStatus());
                            userActiveInfo.setWhitelist(qualification.getWhitelist());
                            queryUserActiveQualificationCallback.onQuerySuccess(userActiveInfo);
                        }

                    }

                    @Override
                    public void onQueryFail(int code, String message) {
                        if (queryUserActiveQualificationCallback != null) {
                            // Failure codes are passed on unchanged, unlike the activation-code
                            // calls.
                            queryUserActiveQualificationCallback.onFail(code, message);
                        }

                    }
                });
    }

    @Override
    public void displayCDKeyDialog(Activity activity, String serverId, final IOneGlobalSDKCallback.IOpenCDKeyCallback openCDKeyCallback) {
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity, new IExtensionCallback.IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyPass(int lessTime, String message) {
                if (openCDKeyCallback != null) {
                    // lessTime and the message reach the game as given.
                    openCDKeyCallback.cdKeyPass(lessTime, message);
                }

            }

            @Override
            public void cdkeyFail(int code, String message) {
                if (openCDKeyCallback != null) {
                    // A closed page (-1000) reaches the game as -10002.
                    openCDKeyCallback.cdKeyFail(code == -1000 ? -10002 : code, message);
                }


            }
        });

    }

    @Override
    public void scanQRCode(final Activity activity, final IOneGlobalSDKCallback.IScanResultCallback scanResultCallback) {
        // The scan starts on the main thread and its result and content strings reach the game
        // unchanged; no role info is synced for it.
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OneFunctionSDK.extensionAPI().getQRCodeScanResult(activity, new IExtensionCallback.IScanResultCallback() {
                    @Override
                    public void onScanResult(String result, String content) {
                        if (scanResultCallback != null) {
                            scanResultCallback.onScanResult(result, content);
                        }

                    }
                });
            }
        });


    }

    @Override
    public void redeemCouponCode(Activity activity, String redeemCode, String roleId, String serverId, String gameLevel, String vipLevel, HashMap<String, String> customParams, final IOneGlobalSDKCallback.IVerifyRedeemCodeCallback verifyRedeemCodeCallback) {
        // The shared role info is changed in place, so the vip, level, server and role set here
        // stay for every later sync until another call overwrites them.
        final UserRoleInfo userRoleInfo = GlobalSdkManager.getInstance().getUserRoleInfo();
        userRoleInfo.setVip(vipLevel);
        userRoleInfo.setLv(gameLevel);
        userRoleInfo.setServerId(serverId);
        userRoleInfo.setRoleId(roleId);
        syncGameUserInfo();

        // customParams pass through unchanged; only isSuccess and the message come back.
        OneFunctionSDK.extensionAPI().verifyRedeemCode(activity, redeemCode, customParams, new IExtensionCallback.IVerifyRedeemCallback() {
            @Override
            public void verifyRedeem(boolean isSuccess, String message) {
                if (verifyRedeemCodeCallback != null) {
                    verifyRedeemCodeCallback.onResult(isSuccess, message);
                }

            }
        });

    }

    /** Not activated (30201) reaches the game as -10003. */
    private static IExtensionCallback.IQueryActCodeCallback toQueryCallback(final IOneGlobalSDKCallback.IQueryCDKeyCallback queryCDKeyCallback) {
        // Static because it reads no bridge state; each call wraps its own game callback and
        // checks it for null on every result.
        return new IExtensionCallback.IQueryActCodeCallback() {
            @Override
            public void onQuerySuccess(boolean needActCode, int duration, String message) {
                if (queryCDKeyCallback != null) {
                    queryCDKeyCallback.onQuerySuccess(needActCode, duration, message);
                }
            }

            @Override
            public void onQueryFail(int code, String message) {
                if (queryCDKeyCallback != null) {
                    queryCDKeyCallback.onQueryFail(code == 30201 ? -10003 : code, message);
                }
            }
        };
    }

    /**
     * Builds the function SDK's user info from the shared role info each time, so the SDK sees
     * whatever the latest login, logout or request stored. Examples: server id "12" is sent as 12;
     * null or "" skips parsing and sends 0; "99999999999" overflows int, throws and is sent as 0.
     */
    private void syncGameUserInfo() {
        UserRoleInfo userRoleInfo = GlobalSdkManager.getInstance().getUserRoleInfo();
        int serverIdInt = 0;
        try {
            if (!TextUtils.isEmpty(userRoleInfo.getServerId())) {
                serverIdInt = Integer.parseInt(userRoleInfo.getServerId());
            }
        } catch (Exception e) {
            // a server id that is not a number is sent as 0
            serverIdInt = 0;
        }
        GameUserInfo gameUserInfo = new GameUserInfo.Builder()
                .setUid(userRoleInfo.getUid())
                .setLv(userRoleInfo.getLv())
                .setRoleId(userRoleInfo.getRoleId())
                .setVip(userRoleInfo.getVip())
                .setToken(userRoleInfo.getToken())
                .setServerId(serverIdInt)
                .build();
        // The context comes from GlobalSdkManager, not from the caller's activity.
        OneFunctionSDK.setGameUserInfo(GlobalSdkManager.getInstance().getContext(), gameUserInfo);
    }
}
