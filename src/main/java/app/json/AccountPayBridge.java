package app.json;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.InitData;
import com.brimemex.onesdk.onesdkcore.openonesdk.LoginResult;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.PayError;
import com.brimemex.onesdk.onesdkcore.openonesdk.PayResult;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.OrderInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.UserInfo;
import com.wellevia.one.global.bean.UserRoleInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.log.GlobalSdkManager;
import app.log.SdkLogger;
import api.AccountPayApi;

/**
 * Account, payment, binding and activation-code calls. Login and payment go to OneSDK. Activation,
 * redeem and role queries go to the function SDK after the shared role record is synced.
 */
public class AccountPayBridge implements AccountPayApi {
    /**
     * Set only by a successful type 7 bind with a non-empty number. Held in memory only and null
     * until then; getUserInfo reports it.
     */
    private String phoneNumber;

    @Override
    public void init(
            Activity activity,
            int channel,
            String appKey,
            final IOneGlobalSDKCallback.IInitCallback initCallback,
            final IOneGlobalSDKCallback.ILoginCallback loginCallback,
            final IOneGlobalSDKCallback.ILogoutCallback logoutCallback) {

        // The OneSDK API is set up with the activity before getOneSDKAPI is used below. The
        // channel is stored as the manager's mode, which the permission list query reads back.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        GlobalSdkManager.getInstance().setMode(channel);

        // login() and logout() take no callback. Their outcomes reach the caller only through the
        // listeners registered here.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(
                channel, appKey, new IOneSDKAPICallback.IInitCallback() {
                    @Override
                    public void onSuccess(InitData data) {
                        if (initCallback != null) {
                            initCallback.onSuccess(data);
                        }

                    }

                    @Override
                    public void onFailed(String msg) {
                        if (initCallback != null) {
                            initCallback.onFailed(msg);
                        }
                    }
                }, new IOneSDKAPICallback.ILoginCallback() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginCallback != null) {
                            loginCallback.onSuccess(loginResult);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (loginCallback != null) {
                            loginCallback.onFailed(error);
                        }

                    }
                }, new IOneSDKAPICallback.ILogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (logoutCallback != null) {
                            logoutCallback.onSuccess();
                        }

                    }
                }
        );


    }

    @Override
    public void login() {
        SdkLogger.logInfo("call login");
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();

    }

    @Override
    public void logout() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogout();
    }

    @Override
    public void killProcess() {
        // Ends this process. System.exit runs only if killProcess returns.
        int pid = Process.myPid();
        Process.killProcess(pid);
        System.exit(0);
    }

    @Override
    public int getPayChannelId() {
        // Always 0; no pay channel is queried.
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
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().openUserCenter();
            }
        });

    }

    @Override
    public void getProductList(Context context, ArrayList<String> productIds, IOneGlobalSDKCallback.IGetProductsCallback callback) {
        // Reports success with an empty list whatever ids were asked for; no product query is
        // made.
        if (callback != null) {
            callback.onQuerySuccess(new ArrayList<ProductInfo>());
        }

    }

    @Override
    public void pay(OrderInfo orderInfo, final IOneGlobalSDKCallback.IPayCallback callback) {
        // A null order fails at once with an empty order id and channel -1 and never reaches
        // purchase.
        if (orderInfo == null) {
            if (callback != null) {
                callback.onPayFailed("", -1, "param OrderInfo is null ");
            }
            return;
        }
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
        // The full purchase info is logged as JSON before purchase starts.
        SdkLogger.logInfo("支付：" + JsonUtils.toJson2(purchaseInfo));
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().purchase(purchaseInfo, new IOneSDKAPICallback.IPayCallback() {
            @Override
            public void onSuccess(PayResult result) {
                if (callback != null) {
                    callback.onPaySuccess(result);
                }
            }

            @Override
            public void onFailed(PayResult result) {
                if (callback != null) {
                    // A failure message holding a JSON array of objects is read as product data.
                    // The first parsed entry goes to onPayAlreadyOwned. If nothing parses, the raw
                    // message goes to onPayFailed.
                    if (result.getMessage().contains("[{")) {

                        List<ProductInfo> skuDetailsList = JsonUtils.parseJsonToList(result.getMessage(), ProductInfo.class);
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            callback.onPayAlreadyOwned(skuDetailsList.get(0));
                            return;
                        }
                    }
                    callback.onPayFailed(result.getOrderId(), result.getChannelId(), result.getMessage());
                }

            }

            @Override
            public void onCancel(PayResult result) {
                if (callback != null) {
                    callback.onPayCanceled(result.getOrderId());
                }


            }

            @Override
            public void onPayChannelChanged(String message, int channelId, PayError payError) {

                if (callback != null) {
                    // A missing payError is reported as -1.
                    callback.onPayChannelChanged(message, channelId, payError == null ? -1 : payError.getValue());
                }
            }
        });
    }

    @Override
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        // Uid and token come from OneSDK first. Each one that is empty or null falls back to the
        // shared role record on its own. The phone number may still be null.
        userInfo.setUid(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId());
        userInfo.setToken(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken());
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
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Type 7 binds a phone and type 26 binds a passport. Any other type fails with -1.
                if (type == 7) {
                    OneSDKManagerAPI.INSTANCE
                            .getOneSDKAPIAdvanced()
                            .startBindPhone(
                                    new IOneSDKListener() {
                                        @Override
                                        public void onResult(
                                                int code, String msg, JSONObject extras) {
                                            SdkLogger.logInfo("bind phone :" + code);
                                            // Code 0 counts as success only when extras hold a
                                            // non-empty phoneNumber. optString yields "" for a
                                            // missing key, which fails here with -1.
                                            if (code == 0) {
                                                if (extras != null) {
                                                    String phoneNumber = extras.optString("phoneNumber");
                                                    SdkLogger.logDebug("bind success phoneNumber" + phoneNumber);
                                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                                        // Kept on the bridge so later getUserInfo calls
                                                        // include it.
                                                        AccountPayBridge.this.phoneNumber = phoneNumber;
                                                        if (commonCallback != null) {
                                                            commonCallback.onSuccess(phoneNumber, type);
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
                                                    // The SDK's code is passed on; its msg is replaced
                                                    // by a fixed text.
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
                                                    // For a passport bind, the SDK's msg is passed as
                                                    // the success value.
                                                    commonCallback.onSuccess(msg, type);
                                                }
                                            } else {
                                                if (commonCallback != null) {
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
    public void getUserRoleInfoList(Activity activity, int gameId, final IOneGlobalSDKCallback.IGetUserRoleInfoCallback getUserRoleInfoCallback) {
        // The game id is written as the server id before the sync, e.g. gameId 5 is stored as "5"
        // and sent as 5.
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(String.valueOf(gameId));
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().getUserRoleInfoList(activity, gameId, new IExtensionCallback.IGetUserRoleInfoCallback() {
            @Override
            public void onSuccess(List<com.wellevia.one.global.bean.UserRoleInfo> userRoleInfoList) {
                if (getUserRoleInfoCallback != null) {
                    getUserRoleInfoCallback.onSuccess(JsonUtils.toJson2(userRoleInfoList));
                }


            }

            @Override
            public void onFailed(String message) {
                if (getUserRoleInfoCallback != null) {
                    getUserRoleInfoCallback.onFailed(message);
                }

            }
        });

    }


    @Override
    public void queryActCode(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryCDKeyCallback queryCDKeyCallback) {
        // Each activation call writes its server id into the shared record and syncs before
        // calling the SDK. The record keeps that server id afterwards.
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().queryActCode(activity, new IExtensionCallback.IQueryActCodeCallback() {
            @Override
            public void onSuccess(String cdkey) {
                if (queryCDKeyCallback != null) {
                    queryCDKeyCallback.onSuccess(cdkey);
                }


            }

            @Override
            public void onFailed(String message) {
                if (queryCDKeyCallback != null) {
                    queryCDKeyCallback.onFailed(message);
                }

            }
        });

    }

    @Override
    public void exchangeActCode(Activity activity, String serverId, String cdkey, final IOneGlobalSDKCallback.ICommonCallback commonCallback) {
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().exchangeActCode(activity, cdkey, new IExtensionCallback.IExchangeActCodeCallback() {
            @Override
            public void onSuccess(String msg) {
                if (commonCallback != null) {
                    // No bind type applies here, so -1 is passed as the type.
                    commonCallback.onSuccess(msg, -1);
                }

            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (commonCallback != null) {
                    commonCallback.onFail(errorCode, message);
                }

            }
        });
    }


    @Override
    public void setShowActivationResultToast(boolean isShow) {
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(isShow);
    }

    @Override
    public void activateDevice(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryCDKeyCallback queryCDKeyCallback) {
        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().activateDevice(activity, new IExtensionCallback.IQueryActCodeCallback() {
            @Override
            public void onSuccess(String s) {
                if (queryCDKeyCallback != null) {
                    queryCDKeyCallback.onSuccess(s);
                }

            }

            @Override
            public void onFailed(String s) {
                if (queryCDKeyCallback != null) {
                    queryCDKeyCallback.onFailed(s);
                }

            }
        });
    }

    @Override
    public void queryUserActiveQualification(Activity activity, String serverId, final IOneGlobalSDKCallback.IQueryUserActiveQualificationCallback queryUserActiveQualificationCallback) {

        GlobalSdkManager.getInstance().getUserRoleInfo().setServerId(serverId);
        syncGameUserInfo();
        OneFunctionSDK.extensionAPI().queryUserActiveQualification(activity,
                new IExtensionCallback.IQueryUserActiveQualificationCallback() {
                    @Override
                    public void onSuccess(String displayName, String goodsId, String displayImgUrl, String reward) {
                        if (queryUserActiveQualificationCallback != null) {
                            queryUserActiveQualificationCallback.onSuccess(displayName, goodsId, displayImgUrl, reward);
                        }

                    }

                    @Override
                    public void onFailed(String message) {
                        if (queryUserActiveQualificationCallback != null) {
                            queryUserActiveQualificationCallback.onFailed(message);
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
            public void onOpen() {
                if (openCDKeyCallback != null) {
                    openCDKeyCallback.onOpen();
                }

            }

            @Override
            public void onError(String message) {
                if (openCDKeyCallback != null) {
                    openCDKeyCallback.onError(message);
                }


            }
        });

    }

    @Override
    public void scanQRCode(final Activity activity, final IOneGlobalSDKCallback.IScanResultCallback scanResultCallback) {
        // Run through runOnMainThread; the scan result reaches the caller only through the
        // listener.
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OneFunctionSDK.extensionAPI().getQRCodeScanResult(activity, new IExtensionCallback.IScanResultCallback() {
                    @Override
                    public void onSuccess(String message) {
                        if (scanResultCallback != null) {
                            scanResultCallback.onSuccess(message);
                        }

                    }

                    @Override
                    public void onFailed(String message) {
                        if (scanResultCallback != null) {
                            scanResultCallback.onFailed(message);
                        }

                    }
                });
            }
        });


    }

    @Override
    public void redeemCouponCode(Activity activity, String redeemCode, String roleId, String serverId, String gameLevel, String vipLevel, HashMap<String, String> customParams, final IOneGlobalSDKCallback.IVerifyRedeemCodeCallback verifyRedeemCodeCallback) {
        // All four role fields are overwritten in the shared record before the sync. They stay
        // there after this call.
        final UserRoleInfo userRoleInfo = GlobalSdkManager.getInstance().getUserRoleInfo();
        userRoleInfo.setVip(vipLevel);
        userRoleInfo.setLv(gameLevel);
        userRoleInfo.setServerId(serverId);
        userRoleInfo.setRoleId(roleId);
        syncGameUserInfo();

        OneFunctionSDK.extensionAPI().verifyRedeemCode(activity, redeemCode, customParams, new IExtensionCallback.IVerifyRedeemCallback() {
            @Override
            public void onSuccess() {
                if (verifyRedeemCodeCallback != null) {
                    verifyRedeemCodeCallback.onSuccess();
                }

            }

            @Override
            public void onFailed(String message) {
                if (verifyRedeemCodeCallback != null) {
                    verifyRedeemCodeCallback.onFailed(message);
                }

            }
        });

    }

    /**
     * Same as the sync in the compliance bridge. A server id that is empty, null, not a number or
     * past the int range is sent as 0, e.g. "1001" gives 1001 and "s1" gives 0.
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
        GameUserInfo build = new GameUserInfo.Builder()
                .setUid(userRoleInfo.getUid())
                .setLv(userRoleInfo.getLv())
                .setRoleId(userRoleInfo.getRoleId())
                .setVip(userRoleInfo.getVip())
                .setToken(userRoleInfo.getToken())
                .setServerId(serverIdInt)
                .build();
        OneFunctionSDK.setGameUserInfo(GlobalSdkManager.getInstance().getContext(), build);
    }
}
