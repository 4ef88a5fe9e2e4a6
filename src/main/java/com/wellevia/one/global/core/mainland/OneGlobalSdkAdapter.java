/*
 * Adapts the game-facing OneGlobalApi2 calls onto two SDKs: the account and payment SDK reached
 * through OneSDKManagerAPI, and OneFunctionSDK for anti-addiction, activation and redeem codes,
 * role lists and QR scanning. init must run first; it starts the account SDK and, once that
 * succeeds, configures OneFunctionSDK. The login and logout listeners registered in init write the
 * uid and token into the shared UserRoleInfo held by GlobalExecutor and set or clear phoneNumber.
 * Each OneFunctionSDK call first writes the caller's server id (and, for redeem codes, more
 * fields) into that shared object and pushes it with syncGameUserInfo. Results reach the caller's
 * callbacks, which may be null, after a few error codes are remapped.
 */
package com.wellevia.one.global.core.mainland;

import android.app.Activity;
import android.content.Context;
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
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;
import com.wellevia.one.global.bean.UserInfo;
import com.wellevia.one.global.core.GlobalExecutor;
import com.wellevia.one.global.core.SdkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state besides phoneNumber; the uid, token and role fields live in the GlobalExecutor
 * singleton, so every instance reads and writes the same role data.
 */
public class OneGlobalSdkAdapter implements com.wellevia.one.global.api.OneGlobalApi2 {

    /**
     * This is written by fetchBoundPhone, cleared on logout, and read by getUserInfo.
     */
    private String phoneNumber;

    /**
     * The request is asynchronous. phoneNumber is set on code 0 and cleared otherwise, so
     * getUserInfo can return the earlier value until the callback arrives.
     */
    private void fetchBoundPhone() {
        // The listener may run after getUserInfo has already been called, so the phone number
        // shown depends on timing.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().getBoundPhone(new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String phone) {
                if (code == 0) {
                    phoneNumber = phone;
                } else {
                    phoneNumber = null;
                }
            }
        });
    }

    /**
     * Runs only from init's onInitSucceed, because it reads the channel id from the account SDK,
     * which must be initialised first.
     */
    private void initFatigueSdk(Context context, int appId, String appKey) {

        // Whatever channel the account SDK reports is passed unchanged into the function SDK
        // config, so both SDKs see the same channel.
        int onesdkGetChannelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();

        SdkLogger.info("初始化 防沉迷 SDK id -" + appId + "-oneChannelId-" + onesdkGetChannelId);

        // The config turns off the function SDK's built-in toast and passes an empty extension
        // config, so every result reaches the game only through the callbacks wired below.
        OneFunctionSDK.initConfig(context, FunctionConfig.newBuilder()
                .setAppId(appId)
                .setAppKey(appKey)
                .setAppVersion(GlobalExecutor.getInstance().getAppVersion(context))
                .setChannelId(onesdkGetChannelId)
                .setFatigueConfig(FunFatigueConfig.newBuilder()
                        .setHasToast(false)// 设置是否弹出自带的弹框提示
                        .build())
                .setExtensionConfig(FunExtensionConfig.newBuilder()

                        .build())// 设置激活码模块的配置
                .build());
    }

    /**
     * Copies the shared UserRoleInfo into a GameUserInfo and hands it to OneFunctionSDK. Callers
     * must update the role fields before calling this, or the function SDK receives stale values.
     */
    private void syncGameUserInfo() {

        // This object is shared and mutable: login writes uid and token, the public methods write
        // serverId, and redeemCouponCode also writes lv, vip and roleId, which then stay for later
        // calls.
        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();

        int serverId;
        // The server id is stored as a string but GameUserInfo needs an int. Empty or null gives
        // 0, and so does anything that fails to parse: "12" gives 12, while "s12" or "99999999999"
        // (past the int range) both fall to 0.
        try {
            if(!TextUtils.isEmpty(userRoleInfo.getServerId())){
                serverId = Integer.parseInt(userRoleInfo.getServerId());
            }else{
                serverId = 0;
            }
        } catch (Exception e) {
            serverId = 0;
        }

        GameUserInfo gameUserInfo = new GameUserInfo.Builder().
                setUid(userRoleInfo.getUid()).// 游戏uid
                setLv(userRoleInfo.getLv()).// 玩家游戏等级
                setRoleId(userRoleInfo.getRoleId()).// 角色ID
                setVip(userRoleInfo.getVip()).// 玩家游戏vip等级
                setToken(userRoleInfo.getToken()).
                setServerId(serverId).
                build();

        // Uses GlobalExecutor's stored context rather than an Activity, so that context must
        // already be set when any extension method runs.
        OneFunctionSDK.setGameUserInfo(GlobalExecutor.getInstance().getContext(), gameUserInfo);
    }

    /**
     * Follows the same steps as queryActCode: store the server id, sync the user, then call the
     * function SDK. It differs only in calling activateDevice.
     */
    @Override
    public void activateDevice(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryCDKeyCallback cdKeyCallback) {

        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();
        userRoleInfo.setServerId(serverId);

        syncGameUserInfo();

        // A failure code of 30201 reaches the caller as -10003. Every other code and every success
        // value is passed through unchanged.
        OneFunctionSDK.extensionAPI().activateDevice(activity, new IExtensionCallback.IQueryActCodeCallback() {

            @Override
            public void onQueryFail(int code, String s) {

                if (cdKeyCallback != null) {
                    if (code == 30201) {
                        code = -10003;
                    }
                    cdKeyCallback.onQueryFail(code, s);
                }

            }

            @Override
            public void onQuerySuccess(boolean needActCode, int duration, String s1) {

                if (cdKeyCallback != null) {
                    cdKeyCallback.onQuerySuccess(needActCode, duration, s1);
                }
            }
        });
    }

    /**
     * Runs the binding through GlobalExecutor.execute, so this method returns before any result
     * arrives, and the callback fires later from the SDK listener.
     */
    @Override
    public void bindThirdAccount(final int bindType, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        GlobalExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (bindType == 7) {//绑定手机号
                    OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().startBindPhone(new IOneSDKListener() {
                        @Override
                        public void onOneSDKListenerCallBack(int i, String s) {

                            SdkLogger.debug("bind phone result code" + i + " msg:" + s);

                            if (commonCallback != null) {
                                if (i == 0) {
                                    commonCallback.onSuccess();
                                } else {
                                    // Only -2 is remapped, to -10002; any other non-zero code is
                                    // forwarded as is, and 0 means success.
                                    if (i == -2) {
                                        i = -10002;
                                    }
                                    commonCallback.onFail(i, s);
                                }
                            }

                        }
                    });
                } else if (bindType == 100) {//绑定通行证
                    OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().gameBindWmPassport(new IOneSDKListener() {
                        @Override
                        public void onOneSDKListenerCallBack(int i, String s) {

                            SdkLogger.debug("bind wmpass result code: " + i + " msg:" + s);

                            if (commonCallback != null) {
                                if (i == 0) {
                                    commonCallback.onSuccess();
                                } else {
                                    // The same mapping as for phone binding: 0 is success, -2
                                    // becomes -10002, and other codes are forwarded unchanged.
                                    if (i == -2) {
                                        i = -10002;
                                    }
                                    commonCallback.onFail(i, s);
                                }
                            }

                        }
                    });
                } else {
                    // Any bindType other than 7 or 100 fails at once with code -1 and does not
                    // reach the account SDK.
                    SdkLogger.debug("not support this bindType");
                    if (commonCallback != null) {
                        commonCallback.onFail(-1, "not support this bindType");
                    }
                }
            }
        });
    }

    /**
     * The dialog result is forwarded after one remap: a failure code of -1000 becomes -10002, and
     * the remaining time and message on success pass through.
     */
    @Override
    public void displayCDKeyDialog(Activity activity, String serverId, final IOneGlobalSDKCallback.IOpenCDKeyCallback cdKeyCallback) {

        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();
        userRoleInfo.setServerId(serverId);

        syncGameUserInfo();

        // syncGameUserInfo must come first so the dialog is tied to the current uid and server.
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity, new IExtensionCallback.IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyFail(int code, String s) {

                if (cdKeyCallback != null) {
                    if (code == -1000) {
                        code = -10002;
                    }
                    cdKeyCallback.cdKeyFail(code, s);
                }

            }

            @Override
            public void cdkeyPass(int lessTime, String s1) {

                if (cdKeyCallback != null) {
                    cdKeyCallback.cdKeyPass(lessTime, s1);
                }

            }
        });
    }

    /**
     * Exchanges an activation code for the current user. A failure code of 30201 becomes -10003,
     * the same mapping that the activation query methods use.
     */
    @Override
    public void exchangeActCode(Activity activity, String serverId, String couponCode, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {

        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();
        userRoleInfo.setServerId(serverId);

        syncGameUserInfo();

        OneFunctionSDK.extensionAPI().exchangeActCode(activity, couponCode, new IExtensionCallback.IExchangeActCodeCallback() {

            @Override
            public void onExchangeFail(int code, String s) {

                if (commonCallback != null) {
                    if (code == 30201) {
                        code = -10003;
                    }
                    commonCallback.onFail(code, s);
                }

            }

            @Override
            public void onExchangeSuccess() {
                if (commonCallback != null) {
                    commonCallback.onSuccess();
                }
            }
        });
    }

    /**
     * The context argument is not used; the id comes from the initialised account SDK and is
     * returned as its decimal string.
     */
    @Override
    public String getGlobalOneAppId(Context context) {
        return String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetAppId());
    }

    @Override
    public int getPayChannelId() {
        return 0;
    }

    @Override
    public void getProductList(Context context, ArrayList<String> arrayList, final IOneGlobalSDKCallback.IGetProductsCallback getProductsCallback) {
        if (getProductsCallback != null) {
            getProductsCallback.onQuerySuccess(new ArrayList<>());
        }
    }

    /**
     * Builds a fresh UserInfo on every call from the account SDK's current state plus the cached
     * phoneNumber.
     */
    @Override
    public UserInfo getUserInfo() {

        UserInfo userInfo = new UserInfo();
        userInfo.setUid(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId());
        userInfo.setToken(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken());
        userInfo.setPhoneNumber(phoneNumber);
        userInfo.setNewCreated(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().isNewUser());
        userInfo.setPrevLoginTime(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getPrevLoginTime());

        // If the account SDK returns an empty uid or token, the values saved by onLoginSucceed in
        // the shared role info are used instead. After logout both were set to "", so the result
        // stays empty.
        if (TextUtils.isEmpty(userInfo.getUid())) {
            userInfo.setUid(GlobalExecutor.getInstance().getUserRoleInfo().getUid());
        }

        if (TextUtils.isEmpty(userInfo.getToken())) {
            userInfo.setToken(GlobalExecutor.getInstance().getUserRoleInfo().getToken());
        }

        return userInfo;

    }

    /**
     * The int server id is stored as its decimal string, so syncGameUserInfo parses it straight
     * back to the same int.
     */
    @Override
    public void getUserRoleInfoList(Activity activity, int serverId, final IOneGlobalSDKCallback.IGetUserRoleInfoCallback roleInfoCallback) {
        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();
        userRoleInfo.setServerId(String.valueOf(serverId));

        syncGameUserInfo();

        // The SDK's role beans are copied field by field into RoleInfo objects, so callers never
        // see the SDK's own types.
        OneFunctionSDK.extensionAPI().getUserRoleInfoList(activity, serverId, new IExtensionCallback.IGetUserRoleInfoCallback() {
            @Override
            public void onGetUserRoleInfo(int code, String msg, List<UserRoleInfoResult.UserRoleInfoBean> list) {


                if (roleInfoCallback != null) {

                    List<RoleInfo> roleList = new ArrayList<>();

                    // A null list from the SDK becomes an empty list, so the caller never receives
                    // null.
                    if (list != null) {
                        for (UserRoleInfoResult.UserRoleInfoBean role : list) {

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

                    // Called whether or not the query succeeded; the caller must check code, since
                    // roleList may be empty in either case.
                    roleInfoCallback.onGetUserRoleInfo(code, msg, roleList);
                }

            }
        });
    }

    /**
     * Must be the first call on this adapter: the other methods use getOneSDKAPI(), which depends
     * on initOneSDKAPI here, and OneFunctionSDK is configured only once init succeeds.
     */
    @Override
    public void init(final Activity activity, final int appId, final String appKey, final IOneGlobalSDKCallback.IInitCallback initCallback, final IOneGlobalSDKCallback.ILoginCallback loginCallback, final IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        // Stores the app id in GlobalExecutor before starting the account SDK, so it is already
        // set when the init result arrives.
        GlobalExecutor.getInstance().setAppId(appId);
        // Registers the init, login and logout listeners together. Later login() and logout()
        // calls report only through these, so they keep the shared user state in step.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(appId, appKey, new IOneSDKAPICallback.IInitCallback() {

            @Override
            public void onInitSucceed() {

                // The function SDK is configured before the game is told init succeeded, so
                // extension calls made from the game's onInitSucceed find it ready.
                initFatigueSdk(activity, appId, appKey);// 初始化防沉迷

                if (initCallback != null) {
                    initCallback.onInitSucceed();
                }

                // 隐藏sdk浮标
                if (OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("laohu_hideFloatView")) {
                    OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("laohu_hideFloatView", null);
                }

            }

            // On init failure the function SDK is never configured, so the extension methods
            // should not be used.
            @Override
            public void onInitFailed(String s) {
                if (initCallback != null) {
                    initCallback.onInitFailed(s);
                }
            }
        }, new IOneSDKAPICallback.ILoginCallback() {
            @Override
            public void onLoginCancelled() {
                SdkLogger.info("login cancel");
                if (loginCallback != null) {
                    loginCallback.onLoginCancelled();
                }
            }

            // Turns the SDK's failure string into a numeric code and a shorter message; when the
            // string is empty or cannot be parsed, code stays -1 and msg is the raw string.
            @Override
            public void onLoginFailed(String s) {

                SdkLogger.info("login failed");

                if (loginCallback != null) {

                    int code = -1;
                    String msg = s;

                    try {
                        if(!TextUtils.isEmpty(s)){
                            // Example: "msg = timeout\terrorCode = 42" gives code 42 from the text
                            // after "errorCode = ", and msg "timeout". If the code parses but the
                            // message cut throws, the parsed code is kept with the full string as
                            // msg.
                            int startCode = s.indexOf("errorCode = ") + 12;
                            code = Integer.parseInt(s.substring(startCode));
                            msg = s.substring(s.indexOf("msg = ")+6,s.indexOf("\terrorCode = "));// 这里msg去掉了后面错误码的内容
                        }
                    } catch (Exception ignore) {
                    }

                    loginCallback.onLoginFailed(code,msg);
                }
            }

            // Saves uid and token into the shared role info before telling the game, so
            // syncGameUserInfo and getUserInfo's fallback see the new account.
            @Override
            public void onLoginSucceed(String uid, String uToken) {

                SdkLogger.info("login success");

                GlobalExecutor.getInstance().getUserRoleInfo().setUid(uid);
                GlobalExecutor.getInstance().getUserRoleInfo().setToken(uToken);

                // Starts the bound-phone lookup without waiting for it; phoneNumber may still be
                // empty when the game's onLoginSucceed runs.
                fetchBoundPhone();

                if (loginCallback != null) {
                    loginCallback.onLoginSucceed(uid, uToken);
                }
            }
        }, new IOneSDKAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutFailed(String s) {

                SdkLogger.info("logout failed");

                if (logoutCallback != null) {
                    logoutCallback.onLogoutFailed(s);
                }
            }

            // Clears the uid, token and cached phone before telling the game, so a getUserInfo
            // call made from the game's callback no longer returns the old account.
            @Override
            public void onLogoutSucceed() {

                SdkLogger.info("logout success");

                GlobalExecutor.getInstance().getUserRoleInfo().setUid("");
                GlobalExecutor.getInstance().getUserRoleInfo().setToken("");
                phoneNumber = null;

                if (logoutCallback != null) {
                    logoutCallback.onLogoutSucceed();
                }
            }
        });
    }

    @Override
    public boolean isDebug() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsDebug();
    }

    @Override
    public boolean isHasLogin() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsHasLogin();
    }

    /**
     * Asks the account SDK to release without waiting for onComplete, then finishes the activity
     * task and ends the process.
     */
    @Override
    public void killProcess(final Activity activity) {

        SdkLogger.debug("killProcess ======================");

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {

            }
        });

        // finishAffinity closes this activity and those below it in the same task, before the
        // process is killed.
        if (activity != null) {
            activity.finishAffinity();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

        SdkLogger.debug("killProcess ----------------------");
    }

    @Override
    public void login() {
        SdkLogger.info("call login");
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
    }

    @Override
    public void logout() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogout();
    }

    @Override
    public void openUserCenter() {
        GlobalExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().openUserCenter();
            }
        });
    }

    /**
     * A null order fails at once with an empty order id and code -1, and the account SDK is not
     * called.
     */
    @Override
    public void pay(OrderInfo orderInfo, final IOneGlobalSDKCallback.IPayCallback payCallback) {

        if (orderInfo == null) {
            if (payCallback != null) {
                payCallback.onPayFailed("", -1, "param OrderInfo is null ");
            }
            return;
        }

        // Copies each OrderInfo field one to one into the SDK's purchase object; no field is
        // checked or converted here.
        OneSDKPurchaseInfo oneSDKPurchaseInfo = new OneSDKPurchaseInfo();
        oneSDKPurchaseInfo.setOrderId(orderInfo.getOrderId());
        oneSDKPurchaseInfo.setProductId(orderInfo.getProductId());
        oneSDKPurchaseInfo.setProductName(orderInfo.getProductName());
        oneSDKPurchaseInfo.setProductCount(orderInfo.getProductCount());
        oneSDKPurchaseInfo.setRoleId(orderInfo.getRoleId());
        oneSDKPurchaseInfo.setRoleName(orderInfo.getRoleName());
        oneSDKPurchaseInfo.setGameServerId(orderInfo.getServerId());
        oneSDKPurchaseInfo.setGameServerName(orderInfo.getServerName());
        oneSDKPurchaseInfo.setProductPrice(orderInfo.getPrice());
        oneSDKPurchaseInfo.setExt(orderInfo.getExt());

        SdkLogger.info("支付：" + JsonUtils.toJson(oneSDKPurchaseInfo));

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().purchase(oneSDKPurchaseInfo, new IOneSDKAPICallback.IPayCallback() {
            @Override
            public void onPayCancelled(String s) {
                if (payCallback != null) {
                    payCallback.onPayCancelled(s);
                }
            }

            // Reads the failure code from the message's last "=" part. Example: "a=b= 9003" splits
            // into three parts, and the third, trimmed, is "9003", which is sent to onPaySucceed
            // instead.
            @Override
            public void onPayFailed(String orderId, String msg) {

                int code = -1;

                if (!TextUtils.isEmpty(msg)) {

                    String[] split = msg.split("=");

                    // Only a message with exactly two "=" signs is parsed. Otherwise, or if the
                    // third part is not an integer, code stays -1 and the full msg is forwarded.
                    if (split.length == 3) {

                        String m = split[2];

                        if (!TextUtils.isEmpty(m) && TextUtils.equals(m.trim(), "9003")) {//支付成功
                            // Calls this listener's own onPaySucceed, so the game gets
                            // onPaySucceed with the order id instead of a failure.
                            onPaySucceed(orderId);
                            return;
                        }

                        try {

                            code = Integer.parseInt(m.trim());
                        } catch (Exception ignore) {
                        }
                    }
                }

                if (payCallback != null) {
                    payCallback.onPayFailed(orderId, code, msg);
                }

            }

            @Override
            public void onPaySucceed(String s) {

                if (payCallback != null) {
                    payCallback.onPaySucceed(s);
                }
            }

            // An unknown payment state is reported to the game as a failure with code -10001, with
            // the second string as the message.
            @Override
            public void onPayUnkown(String s, String s1) {

                if (payCallback != null) {
                    payCallback.onPayFailed(s, -10001, s1);
                }
            }
        });
    }

    /**
     * Checks whether the current user needs an activation code. It uses the same flow and the same
     * 30201 to -10003 remap as activateDevice.
     */
    @Override
    public void queryActCode(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryCDKeyCallback cdKeyCallback) {
        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();
        userRoleInfo.setServerId(serverId);

        syncGameUserInfo();

        OneFunctionSDK.extensionAPI().queryActCode(activity, new IExtensionCallback.IQueryActCodeCallback() {

            @Override
            public void onQueryFail(int code, String s) {//查询失败

                if (cdKeyCallback != null) {
                    if (code == 30201) {
                        code = -10003;
                    }
                    cdKeyCallback.onQueryFail(code, s);
                }

            }

            @Override
            public void onQuerySuccess(boolean needActCode, int duration, String s1) {
                if (cdKeyCallback != null) {
                    cdKeyCallback.onQuerySuccess(needActCode, duration, s1);
                }
            }
        });
    }

    /**
     * Failure codes are forwarded without remapping, unlike the activation-code methods.
     */
    @Override
    public void queryUserActiveQualification(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback activeCallback) {
        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();
        userRoleInfo.setServerId(serverId);

        syncGameUserInfo();

        OneFunctionSDK.extensionAPI().queryUserActiveQualification(activity, new IExtensionCallback.IQueryUserActiveQualificationCallback() {

            @Override
            public void onQueryFail(int code, String msg) {

                if (activeCallback != null) {
                    activeCallback.onFail(code, msg);
                }
            }

            // The SDK's qualification object is copied field by field into UserActiveInfo before
            // it reaches the caller.
            @Override
            public void onQuerySuccess(UserActiveQualification userActiveQualification) {

                if (activeCallback != null) {
                    UserActiveInfo userActiveInfo = new UserActiveInfo();

                    userActiveInfo.setAppId(userActiveQualification.getAppId());
                    userActiveInfo.setDeviceLogged(userActiveQualification.getDeviceLogged());
                    userActiveInfo.setDeviceTotal(userActiveQualification.getDeviceTotal());
                    userActiveInfo.setUserId(userActiveQualification.getUserId());
                    userActiveInfo.setStatus(userActiveQualification.getStatus());
                    userActiveInfo.setWhitelist(userActiveQualification.getWhitelist());

                    activeCallback.onQuerySuccess(userActiveInfo);
                }
            }
        });
    }

    /**
     * Unlike the other extension methods, this one also writes vip, lv and roleId into the shared
     * role info. Those values stay for later syncs until something overwrites them.
     */
    @Override
    public void redeemCouponCode(Activity activity, String couponCode, String roleId, String serverId, String lev, String vip, HashMap<String, String> extraParams, final IOneGlobalSDKCallback.IVerifyRedeemCodeCallback redeemCallback) {
        com.wellevia.one.global.bean.UserRoleInfo userRoleInfo = GlobalExecutor.getInstance().getUserRoleInfo();
        userRoleInfo.setVip(vip);
        userRoleInfo.setLv(lev);
        userRoleInfo.setServerId(serverId);
        userRoleInfo.setRoleId(roleId);

        syncGameUserInfo();

        // extraParams is passed straight to the function SDK; the result comes back as a success
        // flag plus message.
        OneFunctionSDK.extensionAPI().verifyRedeemCode(activity, couponCode, extraParams, new IExtensionCallback.IVerifyRedeemCallback() {
            @Override
            public void verifyRedeem(boolean isSuccess, String s) {

                if (redeemCallback != null) {
                    redeemCallback.onResult(isSuccess, s);
                }
            }
        });
    }

    /**
     * The scan runs through GlobalExecutor.execute, so this method returns before the scan result
     * arrives.
     */
    @Override
    public void scanQRCode(final Activity activity, final IOneGlobalSDKCallback.IScanResultCallback scanCallback) {
        GlobalExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OneFunctionSDK.extensionAPI().getQRCodeScanResult(activity, new IExtensionCallback.IScanResultCallback() {
                    @Override
                    public void onScanResult(String s, String s1) {
                        if (scanCallback != null) {
                            scanCallback.onScanResult(s, s1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setDebug(boolean isDebug) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSetDebug(isDebug);
    }

    /**
     * Sets the function SDK's own result-toast flag at call time; OneFunctionSDK should already be
     * configured by a successful init.
     */
    @Override
    public void setShowActivationResultToast(boolean isShow) {
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(isShow);
    }

}
