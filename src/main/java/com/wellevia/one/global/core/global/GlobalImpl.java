/*
 * Adapts the game-facing IOneGlobalSDK interface onto the GlobalSDKUIPlatform and
 * GlobalSDKGamePlatform singletons, turning their callbacks and beans into this interface's own
 * callback types and beans. GlobalCache holds the current activity and context shared by all
 * methods. init must run first because it stores them, and bindThirdAccount, login, logout,
 * openUserCenter and pay just log and return when no current activity is cached. Login state lives
 * in one flag that only the login and logout callbacks registered in init change. Platform results
 * are copied field by field, and a few codes are renumbered, such as 101 to -10002 and activation
 * result 2 to -10003.
 */
package com.wellevia.one.global.core.global;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.api.IOneGlobalSDK;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;
import com.wellevia.one.global.bean.UserInfo;
import com.wellevia.one.global.core.BindTypeConvert;
import com.wellevia.one.global.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalImpl implements IOneGlobalSDK {

    /**
     * True only between an onLoginSuccess and an onLogoutSuccess delivered through the callbacks
     * registered in init; login() and logout() never touch it directly.
     */
    private boolean hasLogin = false;

    @Override
    public void activateDevice(Activity activity, String activeCode, IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        // Activation only checks the code through queryActCode, so callers get exactly that
        // method's result mapping, including the 0/1/2 handling.
        queryActCode(activity, activeCode, callback);
    }

    @Override
    public void bindThirdAccount(final int bindType, final IOneGlobalSDKCallback.ICommonCallback callback) {
        // The bind view needs the activity cached by init; without it the method returns after
        // logging, and the callback is never invoked.
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("current activity is null");
            return;
        }

        // Bind type 100 is rejected with -1 before any platform UI is shown.
        if (bindType == 100) {
            if (callback != null)
                callback.onFail(-1, "not support bind type :WmPass");
            return;
        }

        // bindType is passed through unchanged. Closing the bind view counts as success, and the
        // platform UserInfo it hands back is not forwarded.
        GlobalSDKUIPlatform.getInstance().showBindView(GlobalCache.getDefault().getCurActivity(), new IGlobalSdkAPICallback.IBindClose() {

            @Override
            public void onBindClose(com.wellevia.global.core.bean.UserInfo userInfo) {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onBindFail(int errCode, String errMessage) {
                if (callback != null) {
                    // Platform code 101 is reported as -10002, the same code the cancel paths in
                    // this class use; every other code passes through as is.
                    if (errCode == 101)
                        callback.onFail(-10002, errMessage);
                    else
                        callback.onFail(errCode, errMessage);
                }
            }
        }, bindType);
    }

    @Override
    public void displayCDKeyDialog(Activity activity, String activeCode, IOneGlobalSDKCallback.IOpenCDKeyCallback callback) {

        // The platform shows the CD-key login UI. Cancel maps to cdKeyFail(-10002, "cancel") and
        // finish to cdKeyPass(0, "").
        GlobalSDKUIPlatform.getInstance().loginByCDKey(activity, activeCode, new IGlobalSdkAPICallback.IActivateCodeCallback() {

            @Override
            public void cancel() {
                if (callback != null)
                    callback.cdKeyFail(-10002, "cancel");
            }

            @Override
            public void finish() {
                if (callback != null)
                    callback.cdKeyPass(0, "");
            }
        });
    }

    @Override
    public void exchangeActCode(Activity activity, String userId, String code, IOneGlobalSDKCallback.ICommonCallback  callback) {

        // Activation without UI, with three outcomes: cancel becomes onFail(-10002, "cancel"),
        // finish becomes onSuccess, and a platform failure passes its code and message through.
        GlobalSDKGamePlatform.getInstance().activeNoUIUserActivate(activity, code, new IGlobalSdkAPICallback.IActivateCodeCallback() {

            @Override
            public void cancel() {
                if (callback != null)
                    callback.onFail(-10002, "cancel");
            }

            @Override
            public void finish() {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                if (callback != null)
                    callback.onFail(errCode, errMessage);
            }

        });

    }

    @Override
    public void setShowActivationResultToast(boolean showActivationResult) {
        // do nothing

    }

    @Override
    public int getPayChannelId() {
        // Uses the context cached in GlobalCache, which init fills in when none is set, so calling
        // this before init depends on some other code having cached a context.
        return GlobalSDKUIPlatform.getInstance().getPayChannelId(GlobalCache.getDefault().getContext());
    }

    @Override
    public void getProductList(Context activity, ArrayList<String> arrayList, final IOneGlobalSDKCallback.IGetProductsCallback callback) {
        GlobalSDKUIPlatform.getInstance().getProductList(activity, arrayList, new IGlobalSdkAPICallback.IGetProductsCallback() {

            @Override
            public void onQueryFail() {
                if (callback != null)
                    callback.onQueryFail();
            }

            @Override
            public void onQuerySuccess(List<Product> list) {
                if (callback != null) {
                    // A new list is always handed to onQuerySuccess, so a null platform list
                    // reaches the caller as an empty list rather than null.
                    List<ProductInfo> productList = new ArrayList<>();
                    if (list != null) {
                        for (Product product : list) {
                            ProductInfo productInfo = new ProductInfo();
                            productInfo.setProductId(product.getProductId());
                            productInfo.setDesc(product.getDesc());
                            productInfo.setCurrency(product.getCurrency());
                            try {
                                // The platform reports prices in micros, so "12990000" becomes
                                // "12.99". If the price is null or not a number, the exception is
                                // only logged. The product is still listed, with no price set.
                                productInfo.setPrice(String.valueOf(Float.parseFloat(product.getPrice()) / 1000000));
                            } catch (Exception e) {
                                LogUtils.i("price parse failed by exception :" + e.getMessage());
                            }

                            // Symbol price and title are copied even when the numeric price could
                            // not be parsed, so every platform product appears in the result.
                            productInfo.setSymbolPrice(product.getSymbolPrice());
                            productInfo.setTitle(product.getTitle());
                            productList.add(productInfo);
                        }
                    }

                    callback.onQuerySuccess(productList);
                }
            }

        });
    }

    @Override
    public UserInfo getUserInfo() {
        // Always returns a non-null UserInfo. When the platform has no user, the returned object
        // keeps its default field values.
        com.wellevia.global.core.bean.UserInfo sdkUserInfo = GlobalSDKUIPlatform.getInstance().getUserInfo(GlobalCache.getDefault().getContext());
        UserInfo userInfo = new UserInfo();
        if (sdkUserInfo != null) {
            userInfo.setUid(sdkUserInfo.getUid());
            userInfo.setAgeCountryCode(sdkUserInfo.getAgeCountryCode());
            userInfo.setToken(sdkUserInfo.getToken());
            userInfo.setPhoneNumber(sdkUserInfo.getPhoneNumber());
            userInfo.setUsername(sdkUserInfo.getName());
            userInfo.setAvatar(sdkUserInfo.getAvatar());
            userInfo.setCountryCode(sdkUserInfo.getCountryCode());
            userInfo.setAge(sdkUserInfo.getAge());
            userInfo.setNewCreated(sdkUserInfo.isNewCreate());
            // The converted third-party type is set first so that the "ge" check below can
            // override it; swapping the two steps would let the conversion overwrite the forced
            // value.
            userInfo.setThirdType(BindTypeConvert.convert2Int(sdkUserInfo.getThirdType()));
            // 如果用户是GE类型，强行设置登录方式为该值
            if (TextUtils.equals(sdkUserInfo.getType(), "ge")) {
                userInfo.setThirdType(0);
            }
            userInfo.setInheritCode(sdkUserInfo.getInheritCode());
            userInfo.setAdult(sdkUserInfo.isAdult());
            userInfo.setPasswordExist(sdkUserInfo.getPasswordExist());

            // setThirdUsers is called only when the platform list has at least one entry;
            // otherwise the field keeps whatever UserInfo starts with.
            List<UserInfo.ThirdUserInfo> thirdUserInfoList = null;
            if (sdkUserInfo.getThirdUsers() != null && !sdkUserInfo.getThirdUsers().isEmpty()) {
                thirdUserInfoList = new ArrayList<>();
                for (int i = 0; i < sdkUserInfo.getThirdUsers().size(); i++) {
                    UserInfo.ThirdUserInfo thirdUserInfo = new UserInfo.ThirdUserInfo();
                    // Each element is cast to the platform ThirdUser type, so an element of any
                    // other type would throw ClassCastException here.
                    com.wellevia.global.core.bean.UserInfo.ThirdUser thirdUser = (com.wellevia.global.core.bean.UserInfo.ThirdUser) sdkUserInfo.getThirdUsers().get(i);
                    thirdUserInfo.setUid(thirdUser.getUid());
                    thirdUserInfo.setAvatar(thirdUser.getAvatar());
                    thirdUserInfo.setThirdEmail(thirdUser.getThirdEmail());
                    thirdUserInfo.setThirdId(thirdUser.getThirdId());
                    thirdUserInfo.setUsername(thirdUser.getUsername());
                    // Third-party types go through the same BindTypeConvert mapping as the user's
                    // own type, but the "ge" override applies only to the top-level user.
                    thirdUserInfo.setThirdType(BindTypeConvert.convert2Int(thirdUser.getThirdType()));
                    thirdUserInfoList.add(thirdUserInfo);
                }
                userInfo.setThirdUsers(thirdUserInfoList);
            }
        }

        return userInfo;
    }

    @Override
    public void getUserRoleInfoList(Activity activity, int serverId, final IOneGlobalSDKCallback.IGetUserRoleInfoCallback callback) {
        // The platform takes the server id as a string, so the int is converted, for example 1001
        // to "1001".
        GlobalSDKUIPlatform.getInstance().getRolesWithServerId(activity, String.valueOf(serverId), new IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>>() {

            @Override
            public void onSuccess(List<RoleBean> roleBeans) {
                if (callback != null) {
                    List<RoleInfo> roles = new ArrayList<>();
                    if (roleBeans != null) {
                        for (RoleBean bean : roleBeans) {
                            RoleInfo role = new RoleInfo();
                            role.setUserId(bean.getUserId());
                            role.setRoleId(bean.getRoleId());
                            role.setRoleName(bean.getRoleName());
                            role.setGender(bean.getGender());
                            role.setLev(bean.getLev());
                            role.setOccupation(bean.getOccupation());
                            role.setLastLogin(bean.getLastLogin());
                            role.setServerId(bean.getServerId());
                            role.setServerName(bean.getServerName());
                            roles.add(role);
                        }
                    }
                    // Success is always reported as code 0 with an empty message; a null platform
                    // list yields an empty role list.
                    callback.onGetUserRoleInfo(0, "", roles);
                }
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                if (null != callback) {
                    // Failure still delivers an empty list rather than null, so callers can
                    // iterate without a null check.
                    callback.onGetUserRoleInfo(errCode, errMessage, new ArrayList<>());
                }
            }

        });
    }

    @Override
    public void init(final Activity activity, int appId, String appKey, final IOneGlobalSDKCallback.IInitCallback initCallback, final IOneGlobalSDKCallback.ILoginCallback loginCallback, final IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {
        // Every init call replaces the cached current activity, which the activity-less methods
        // below rely on.
        GlobalCache.getDefault().setCurActivity(activity);

        // The context is cached only when none is set yet, so a later init with another activity
        // keeps the earlier context.
        if (GlobalCache.getDefault().getContext() == null)
            GlobalCache.getDefault().setContext(activity);

        // The login and logout callbacks registered here are the only path through which results
        // of login() and logout() reach the game.
        GlobalSDKUIPlatform.getInstance().initSdk(activity, new IGlobalSdkAPICallback.IInitCallback() {

            @Override
            public void finish() {
                if (initCallback != null)
                    initCallback.onInitSucceed();

            }
        }, new IGlobalSdkAPICallback.ILoginCallback() {

            @Override
            public void onDisagreePrivacy() {
                // Declining the privacy policy is reported as a login failure with code -1, not as
                // a cancellation.
                if (loginCallback != null)
                    loginCallback.onLoginFailed(-1, "user disagree privacy policy");
            }

            @Override
            public void onLoginCancel() {
                if (loginCallback != null)
                    loginCallback.onLoginCancelled();
            }

            @Override
            public void onLoginFail(int errCode, String errMessage, String errPrams) {
                // errPrams is dropped; the game gets only the code and message.
                if (loginCallback != null)
                    loginCallback.onLoginFailed(errCode, errMessage);
            }

            @Override
            public void onLoginSuccess(String uid, String token, String username) {
                // The flag is set before forwarding, so isHasLogin already returns true inside the
                // game's onLoginSucceed. The username is not forwarded.
                hasLogin = true;
                if (loginCallback != null)
                    loginCallback.onLoginSucceed(uid, token);
            }

        }, new IGlobalSdkAPICallback.ILogoutCallback() {

            @Override
            public void onLogoutFail(int errCode, String errMessage) {
                // Only the message is forwarded; the game's logout failure callback receives no
                // error code.
                if (logoutCallback != null)
                    logoutCallback.onLogoutFailed(errMessage);

            }

            @Override
            public void onLogoutSuccess(String errPrams) {
                // Cleared before forwarding, so isHasLogin already returns false inside
                // onLogoutSucceed.
                hasLogin = false;
                if (logoutCallback != null)
                    logoutCallback.onLogoutSucceed();

            }
        });
    }

    @Override
    public boolean isDebug() {
        // Debug state is read back from the platform each time; no local copy is kept, so this
        // reflects setDebug calls.
        return GlobalSDKUIPlatform.getInstance().isDebugMode();
    }

    @Override
    public boolean isHasLogin() {
        return hasLogin;
    }

    @Override
    public void killProcess() {
        GlobalSDKUIPlatform.getInstance().killProcess();
    }

    @Override
    public void login() {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("current activity is null");
            return;
        }

        // Only opens the platform login view; the outcome arrives later through the login callback
        // registered in init.
        GlobalSDKUIPlatform.getInstance().loginBySdkView(GlobalCache.getDefault().getCurActivity());
    }

    @Override
    public void logout() {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("current activity is null");
            return;
        }

        // Logout opens the platform account-switch UI; hasLogin changes only when onLogoutSuccess
        // later fires.
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(GlobalCache.getDefault().getCurActivity());
    }

    @Override
    public void openUserCenter() {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("current activity is null");
            return;
        }

        // Open results are only logged, one message for failure and one for success; the caller
        // gets no notification either way.
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(GlobalCache.getDefault().getCurActivity(), new IGlobalSdkAPICallback.IOpenUserCenterCallback() {

            @Override
            public void onOpenFail() {
                LogUtils.i("全球打开用户中心失败");
            }

            @Override
            public void onOpenSuccess() {
                LogUtils.i("全球打开用户中心成功");
            }

        });
    }

    @Override
    public void pay(final OrderInfo info, final IOneGlobalSDKCallback.IPayCallback callback) {
        if (GlobalCache.getDefault().getCurActivity() == null) {
            LogUtils.i("current activity is null");
            return;
        }

        // info must be non-null because its fields are read at once. The server id is sent as a
        // string, and the order id from info identifies the order in all three outcome callbacks.
        GlobalSDKUIPlatform.getInstance().gameAddCash(GlobalCache.getDefault().getCurActivity(), info.getProductId(), info.getOrderId(),
                info.getRoleId(), String.valueOf(info.getServerId()), info.getCallbackUrl(), info.getExt(), new IGlobalSdkAPICallback.IPayCallback() {

            @Override
            public void onPayCancel() {
                if (callback != null)
                    callback.onPayCancelled(info.getOrderId());
            }

            @Override
            public void onPayFail(int errCode, String errMessage) {
                if (callback != null)
                    callback.onPayFailed(info.getOrderId(), errCode, errMessage);
            }

            @Override
            public void onPaySuccess() {
                if (callback != null)
                    callback.onPaySucceed(info.getOrderId());
            }

        });

    }

    @Override
    public void queryActCode(Activity activity, String code, final IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {

        // The integer result from the platform is mapped into success or failure below; platform
        // failures pass their code and message straight through.
        GlobalSDKGamePlatform.getInstance().activeNoUICheckUser(activity, code, new IGlobalSdkAPICallback.ICommonCallBack<Integer>() {

            @Override
            public void onFail(int errCode, String errMessage) {
                if (callback != null)
                    callback.onQueryFail(errCode, errMessage);
            }

            @Override
            public void onSuccess(Integer result) {
                if (callback != null) {
                    // 0 and 1 are successful results; 2 is reported as failure -10003
                    if (result == 0 || result == 1) {
                        // Result 1 reports true and result 0 reports false, both with code 0 and
                        // an empty message.
                        callback.onQuerySuccess(result == 1, 0, "");
                    } else {
                        // Any other result becomes the error code itself, for example 5 stays 5,
                        // except 2, which is replaced below.
                        int errorCode = result;
                        if (result == 2) {
                            errorCode = -10003;
                        }
                        callback.onQueryFail(errorCode, "");
                    }
                }
            }

        });

    }

    @Override
    public void queryUserActiveQualification(Activity activity, String spCode, IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback) {
        // Answers synchronously without calling the platform, always with whitelist 1 and status
        // 1.
        if (callback != null) {
            UserActiveInfo info = new UserActiveInfo();
            info.setWhitelist(1);
            info.setStatus(1);
            callback.onQuerySuccess(info);
        }
    }

    @Override
    public void redeemCouponCode(Activity activity, String userId, String spCode, String serverId, String serverName, String roleId,
                                 HashMap<String, String> customData, final IOneGlobalSDKCallback.IVerifyRedeemCodeCallback callback) {
        // customData is serialised to JSON with GsonUtils. The platform takes serverName, roleId,
        // serverId and userId in that order, which differs from this method's parameter order.
        GlobalSDKUIPlatform.getInstance().redeemCodeVerifyWithRoleId(activity, spCode, serverName, roleId, serverId, userId, GsonUtils.toJson(customData),
                new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (callback != null) {
                            // The platform's result object is discarded; success is reported as
                            // true with an empty message.
                            callback.onResult(true, "");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMessage) {
                        if (callback != null) {
                            callback.onResult(false, errMessage);
                        }
                    }
                });
    }

    @Override
    public void scanQRCode(Activity activity, IOneGlobalSDKCallback.IScanResultCallback callback) {
        // Starts the platform's scan-code login with the given activity.
        GlobalSDKUIPlatform.getInstance().scanCodeLogin(activity);
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Sets the mode on the platform itself, which isDebug then reads back.
        GlobalSDKUIPlatform.getInstance().setDebug(isDebug);
    }

}
