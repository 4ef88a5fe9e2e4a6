/*
 * Bridges the game-facing AccountPayApi to the global SDK. Each method forwards to
 * GlobalSDKUIPlatform or GlobalSDKGamePlatform and wraps the caller's IOneGlobalSDKCallback
 * listener in an SDK callback that converts beans and error codes back. Shared state lives in the
 * ActivityHolder singleton: init always stores the activity there, and stores its context only if
 * none is set yet. login, logout, openUserCenter, pay and bindThirdAccount read that activity and
 * only log when it is null, so init must run first. The one field kept here is the login flag,
 * changed by the login and logout callbacks registered in init, and every listener is null-checked
 * before use.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;

import app.log.LoginChannelCodes;
import app.log.SdkLogger;
import api.AccountPayApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalSdkAdapter implements AccountPayApi {

    /**
     * Set true by a successful login and false by a successful logout, both reported through the
     * callbacks registered in init, and read by isHasLogin. It starts false and stays false until
     * the SDK reports a login after init.
     */
    private boolean loggedIn = false;

    @Override
    public void activateDevice(Activity activity, String code, IOneGlobalSDKCallback.IQueryCDKeyCallback callback) {
        // Device activation is the same check as queryActCode, so its result goes through the same
        // result-code mapping.
        queryActCode(activity, code, callback);
    }

    @Override
    public void bindThirdAccount(int thirdType, IOneGlobalSDKCallback.ICommonCallback listener) {
        // The bind view needs the activity stored by init; without it the call ends after logging
        // and the listener is never called.
        if (ActivityHolder.getInstance().getActivity() == null) {
            SdkLogger.logInfo("current activity is null");
            return;
        }
        // 26 is the WmPass account type, which cannot be bound here
        if(thirdType == 26){
            if(listener != null){
                listener.onFail(-1,"not support bind type :WmPass");
            }
            return;
        }
        // Closing the view is reported as success whatever user info it hands back.
        GlobalSDKUIPlatform.getInstance().showBindView(
                ActivityHolder.getInstance().getActivity(),
                new IGlobalSdkAPICallback.IBindClose() {
                    @Override
                    public void onBindClose(UserInfo userInfo) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onBindFail(int errorCode, String errorMessage) {
                        if (listener != null) {
                            // SDK error 101 reaches the caller as -10002, the code this class also
                            // uses for cancellation; other codes pass unchanged, e.g. 101 gives
                            // -10002 and 7 stays 7.
                            listener.onFail(errorCode == 101 ? -10002 : errorCode, errorMessage);
                        }
                    }

                },
                thirdType
        );
    }

    @Override
    public void displayCDKeyDialog(Activity activity, String code, IOneGlobalSDKCallback.IOpenCDKeyCallback listener) {
        // Finishing the CD-key flow reports 0 with an empty message, and cancelling reports -10002
        // with "cancel".
        GlobalSDKUIPlatform.getInstance().loginByCDKey(activity, code, new IGlobalSdkAPICallback.IActivateCodeCallback() {
            @Override
            public void finish() {
                if (listener != null) {
                    listener.cdKeyPass(0, "");
                }

            }

            @Override
            public void cancel() {
                if (listener != null) {
                    listener.cdKeyFail(-10002, "cancel");
                }
            }
        });
    }

    @Override
    public void exchangeActCode(Activity activity, String code, String openid, IOneGlobalSDKCallback.ICommonCallback listener) {
        // Activates the code with no SDK UI: finish maps to onSuccess, cancel to -10002 with
        // "cancel", and SDK failures keep their code and message.
        GlobalSDKGamePlatform.getInstance().activeNoUIUserActivate(activity, code, new IGlobalSdkAPICallback.IActivateCodeCallback() {

            @Override
            public void cancel() {
                if (listener != null) {
                    listener.onFail(-10002, "cancel");
                }
            }

            @Override
            public void finish() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFail(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public int getPayChannelId() {
        // Uses the context held in ActivityHolder, which is the application set by
        // onApplicationOnCreate in the main process, or else the activity first given to init.
        return GlobalSDKUIPlatform.getInstance().getPayChannelId(ActivityHolder.getInstance().getContext());
    }

    @Override
    public void getProductList(Context context, ArrayList<String> productIds, IOneGlobalSDKCallback.IGetProductsCallback listener) {
        GlobalSDKUIPlatform.getInstance().getProductList(context, productIds, new IGlobalSdkAPICallback.IGetProductsCallback() {
            @Override
            public void onQuerySuccess(List<Product> list) {
                if (listener != null) {
                    // The conversion runs only when there is a listener, and a null SDK list
                    // yields an empty list rather than null.
                    List<ProductInfo> productInfos = new ArrayList<>();
                    if (list != null) {
                        for (Product item : list) {
                            ProductInfo productInfo = new ProductInfo();
                            productInfo.setProductId(item.getProductId());
                            productInfo.setDesc(item.getDesc());
                            productInfo.setCurrency(item.getCurrency());
                            // The SDK price is in micros, e.g. "1990000" becomes "1.99" and
                            // "5900000000" "5900", in decimal (no float rounding). If parsing
                            // fails, the price stays unset but the product is still added.
                            try {
                                productInfo.setPrice(new BigDecimal(item.getPrice()).movePointLeft(6).stripTrailingZeros().toPlainString());
                            } catch (Exception e) {
                                SdkLogger.logInfo("price parse failed by exception :" + e.getMessage());
                            }
                            // The symbol-formatted price is copied as given; it is not rebuilt
                            // from the parsed value above.
                            productInfo.setSymbolPrice(item.getSymbolPrice());
                            productInfo.setTitle(item.getTitle());
                            productInfos.add(productInfo);
                        }
                    }

                    listener.onQuerySuccess(productInfos);
                }
            }

            @Override
            public void onQueryFail() {
                if (listener != null) {
                    listener.onQueryFail();
                }
            }
        });
    }

    @Override
    public com.wellevia.one.global.bean.UserInfo getUserInfo() {
        // Always returns a bean, never null: when the SDK has no user, a fresh bean with nothing
        // set comes back.
        UserInfo user = GlobalSDKUIPlatform.getInstance().getUserInfo(ActivityHolder.getInstance().getContext());

        com.wellevia.one.global.bean.UserInfo userInfo = new com.wellevia.one.global.bean.UserInfo();
        if(user != null){
            userInfo.setUid(user.getUid());
            userInfo.setToken(user.getToken());
            userInfo.setPhoneNumber(user.getPhoneNumber());
            userInfo.setUsername(user.getName());
            userInfo.setAvatar(user.getAvatar());
            userInfo.setCountryCode(user.getCountryCode());
            userInfo.setAge(user.getAge());
            userInfo.setNewCreated(user.isNewCreate());
            // Channel names become numeric codes through LoginChannelCodes; a user whose type is
            // "ge" is then forced to 0 whatever the name gave, so these two steps must stay in
            // this order.
            userInfo.setThirdType(LoginChannelCodes.channelNameToCode(user.getThirdType()));
            if(TextUtils.equals(user.getType(), "ge")){
                userInfo.setThirdType(0);
            }
            userInfo.setInheritCode(user.getInheritCode());
            userInfo.setPasswordExist(user.getPasswordExist());

            // Linked accounts are copied one by one with their channel names converted the same
            // way; with none, setThirdUsers is never called and the bean keeps its own default.
            if (user.getThirdUsers() != null && !user.getThirdUsers().isEmpty()) {
                List<com.wellevia.one.global.bean.UserInfo.ThirdUserInfo> thirdUserInfos = new ArrayList<>();
                for (int i = 0;i < user.getThirdUsers().size();i++){
                    com.wellevia.one.global.bean.UserInfo.ThirdUserInfo thirdUserInfo = new com.wellevia.one.global.bean.UserInfo.ThirdUserInfo();
                    UserInfo.ThirdUser thirdUser = user.getThirdUsers().get(i);
                    thirdUserInfo.setUid(thirdUser.getUid());
                    thirdUserInfo.setAvatar(thirdUser.getAvatar());
                    thirdUserInfo.setThirdEmail(thirdUser.getThirdEmail());
                    thirdUserInfo.setThirdId(thirdUser.getThirdId());
                    thirdUserInfo.setUsername(thirdUser.getUsername());
                    thirdUserInfo.setThirdType(LoginChannelCodes.channelNameToCode(thirdUser.getThirdType()));
                    thirdUserInfos.add(thirdUserInfo);
                }
                userInfo.setThirdUsers(thirdUserInfos);
            }
        }
        return userInfo;
    }

    @Override
    public void getUserRoleInfoList(Activity context, final int serverId, final IOneGlobalSDKCallback.IGetUserRoleInfoCallback listener) {
        // The numeric server ID is sent as its decimal string, e.g. 1003 becomes "1003".
        GlobalSDKUIPlatform.getInstance().getRolesWithServerId(context, String.valueOf(serverId), new IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>>() {
            @Override
            public void onSuccess(List<RoleBean> roleBeans) {
                if (listener != null) {
                    // Success is reported as code 0 with an empty message, and a null role list
                    // from the SDK becomes an empty list.
                    List<RoleInfo> roleInfos = new ArrayList<>();
                    if (roleBeans != null) {
                        for (RoleBean item : roleBeans) {
                            RoleInfo roleInfo = new RoleInfo();
                            roleInfo.setUserId(item.getUserId());
                            roleInfo.setRoleId(item.getRoleId());
                            roleInfo.setRoleName(item.getRoleName());
                            roleInfo.setGender(item.getGender());
                            roleInfo.setLev(item.getLev());
                            roleInfo.setOccupation(item.getOccupation());
                            roleInfo.setLastLogin(item.getLastLogin());
                            roleInfo.setServerId(item.getServerId());
                            roleInfo.setServerName(item.getServerName());
                            roleInfos.add(roleInfo);
                        }
                    }

                    listener.onGetUserRoleInfo(0, "", roleInfos);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (listener != null) {
                    // Failures also pass a new empty list, so the caller always gets a non-null
                    // list.
                    listener.onGetUserRoleInfo(errCode, errMsg, new ArrayList<RoleInfo>());
                }
            }
        });
    }

    @Override
    public void init(Activity activity, int appId, String appKey, IOneGlobalSDKCallback.IInitCallback initCallback,
                     IOneGlobalSDKCallback.ILoginCallback loginCallback, IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {
        // The activity is always replaced, but the context only fills an empty slot, so an
        // application context stored by onApplicationOnCreate survives and later getContext reads
        // keep using it.
        ActivityHolder.getInstance().setActivity(activity);
        if (ActivityHolder.getInstance().getContext() == null) {
            ActivityHolder.getInstance().setContext(activity);
        }
        // login() and logout() take no listener, so the loginCallback and logoutCallback given
        // here are the only ones in this class that report login and logout results.
        GlobalSDKUIPlatform.getInstance().initSdk(activity, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                if (initCallback != null) {
                    initCallback.onInitSucceed();
                }
            }
        }, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token, String extra) {
                // The flag is set before the game's callback runs, so isHasLogin already returns
                // true inside onLoginSucceed; the SDK's extra string is dropped.
                loggedIn = true;
                if (loginCallback != null) {
                    loginCallback.onLoginSucceed(uid, token);
                }
            }

            @Override
            public void onDisagreePrivacy() {
                // Refusing the privacy policy is reported as a login failure with code -1.
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(-1, "user disagree privacy policy");
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String originJson) {
                if (loginCallback != null) {
                    // Only the code and message are forwarded; the SDK's raw JSON is dropped.
                    loginCallback.onLoginFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onLoginCancel() {
                if (loginCallback != null) {
                    loginCallback.onLoginCancelled();
                }
            }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSuccess(String message) {
                // Cleared before the game is notified; a failed logout leaves the flag as it was
                // and forwards only the message, not the code.
                loggedIn = false;
                if (logoutCallback != null) {
                    logoutCallback.onLogoutSucceed();
                }
            }

            @Override
            public void onLogoutFail(int errorCode, String errorMessage) {
                if (logoutCallback != null) {
                    logoutCallback.onLogoutFailed(errorMessage);
                }
            }
        });

    }

    @Override
    public boolean isDebug() {
        // Reports the SDK's own debug mode, the one setDebug writes.
        return GlobalSDKUIPlatform.getInstance().isDebugMode();
    }

    @Override
    public boolean isHasLogin() {
        // Reflects only the callbacks received since init; the SDK is not queried.
        return loggedIn;
    }


    @Override
    public void killProcess() {
        GlobalSDKUIPlatform.getInstance().killProcess();
    }

    @Override
    public void login() {
        if (ActivityHolder.getInstance().getActivity() == null) {
            SdkLogger.logInfo("current activity is null");
            return;
        }
        // Opens the SDK's own login view and returns nothing here.
        GlobalSDKUIPlatform.getInstance().loginBySdkView(ActivityHolder.getInstance().getActivity());
    }

    @Override
    public void logout() {
        if (ActivityHolder.getInstance().getActivity() == null) {
            SdkLogger.logInfo("current activity is null");
            return;
        }

        // Logout goes through the SDK's account-switch view, and loggedIn changes only when the
        // SDK then calls the logout callback registered in init.
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(ActivityHolder.getInstance().getActivity());
    }

    @Override
    public void openUserCenter() {
        if (ActivityHolder.getInstance().getActivity() == null) {
            SdkLogger.logInfo("current activity is null");
            return;
        }

        // Open success and failure are only logged, as there is no caller callback to notify.
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(ActivityHolder.getInstance().getActivity(), new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
                SdkLogger.logInfo("全球打开用户中心成功");
            }

            @Override
            public void onOpenFail() {
                SdkLogger.logInfo("全球打开用户中心失败");
            }
        });
    }

    @Override
    public void pay(OrderInfo orderInfo, IOneGlobalSDKCallback.IPayCallback listener) {
        // Without an activity the payment is never started and the listener is never told.
        if (ActivityHolder.getInstance().getActivity() == null) {
            SdkLogger.logInfo("current activity is null");
            return;
        }
        // Arguments go to the SDK in this order, with the server ID converted to its decimal
        // string.
        GlobalSDKUIPlatform.getInstance().gameAddCash(
                ActivityHolder.getInstance().getActivity(),
                orderInfo.getProductId(),
                orderInfo.getOrderId(),
                orderInfo.getRoleId(),
                String.valueOf(orderInfo.getServerId()),
                orderInfo.getCallbackUrl(),
                orderInfo.getExt(),
                new IGlobalSdkAPICallback.IPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        if (listener != null) {
                            // Each outcome hands back the order ID from the captured orderInfo,
                            // since the SDK's pay callbacks carry none.
                            listener.onPaySucceed(orderInfo.getOrderId());
                        }
                    }

                    @Override
                    public void onPayCancel() {
                        if (listener != null) {
                            listener.onPayCancelled(orderInfo.getOrderId());
                        }
                    }

                    @Override
                    public void onPayFail(int errorCode, String errorMessage) {
                        if (listener != null) {
                            listener.onPayFailed(orderInfo.getOrderId(), errorCode, errorMessage);
                        }
                    }

                }
        );
    }

    @Override
    public void queryActCode(Activity activity, String code, final IOneGlobalSDKCallback.IQueryCDKeyCallback listener) {
        GlobalSDKGamePlatform.getInstance().activeNoUICheckUser(activity, code, new IGlobalSdkAPICallback.ICommonCallBack<Integer>() {
            @Override
            public void onSuccess(Integer resultCode) {
                if (listener != null) {

                    // Results 0 and 1 are successes, and only 1 sets the first argument: 1 gives
                    // onQuerySuccess(true, 0, ""), 0 gives onQuerySuccess(false, 0, ""), and any
                    // other value, such as 3, is a failure with that value as its code.
                    if (resultCode == 0 || resultCode == 1) {
                        listener.onQuerySuccess(resultCode == 1, 0, "");
                    } else {

                        // result 2 is reported to the caller as -10003
                        if (resultCode == 2) {
                            resultCode = -10003;
                        }
                        listener.onQueryFail(resultCode, "");
                    }


                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (listener != null) {
                    // SDK failures pass through with their own code and message, without the
                    // 2-to-(-10003) mapping.
                    listener.onQueryFail(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void queryUserActiveQualification(Activity activity, String code, final IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback callback) {
        // Answers at once without calling the SDK: whitelist and status are always 1, whatever the
        // code.
        if (callback != null) {
            UserActiveInfo userActiveInfo = new UserActiveInfo();
            userActiveInfo.setWhitelist(1);
            userActiveInfo.setStatus(1);
            callback.onQuerySuccess(userActiveInfo);
        }
    }

    @Override
    public void redeemCouponCode(Activity context, String uid, String serverId, String roleId, String roleName,
                                 String token, HashMap<String, String> codes, final IOneGlobalSDKCallback.IVerifyRedeemCodeCallback listener) {
        // The code map is serialized to JSON with JsonUtils, and the SDK takes the arguments in
        // its own order, so roleId and uid come after token.
        GlobalSDKUIPlatform.getInstance().redeemCodeVerifyWithRoleId(context, serverId, roleName, token,
                roleId, uid, JsonUtils.toJson(codes),
                new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (listener != null) {
                            // Any success data is discarded: the caller gets true with an empty
                            // message, or false with the SDK's message and no code.
                            listener.onResult(true, "");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onResult(false, errMsg);
                        }
                    }

                }
        );
    }

    /**
     * Starts the SDK's scan-to-login flow. The callback hears the scan as a code and a content:
     * 0 and the scanned text, the error code and message, or -10002 and "cancel".
     */
    @Override
    public void scanQRCode(Activity context, final IOneGlobalSDKCallback.IScanResultCallback callback) {
        // Error codes become decimal strings, so all three outcomes share the callback's string
        // code field.
        GlobalSDKUIPlatform.getInstance().scanCodeLogin(context, new IGlobalSdkAPICallback.IQrScanResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onScanResult("0", result);
                }
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                if (callback != null) {
                    callback.onScanResult(String.valueOf(errCode), errMessage);
                }
            }

            @Override
            public void cancel() {
                if (callback != null) {
                    callback.onScanResult("-10002", "cancel");
                }
            }
        });
    }

    @Override
    public void setDebug(boolean debug) {
        GlobalSDKUIPlatform.getInstance().setDebug(debug);
    }

    @Override
    public void setShowActivationResultToast(boolean show) {

    }

}
