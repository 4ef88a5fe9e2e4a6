/*
 * Entry point of the gateway payment SDK. init validates InitParam, starts Dfga reporting, copies
 * settings into GateWayConfig, initializes the pay manager for the platform that PlatformSelector
 * picks, and only then sets the initialized flag. pay, consumeOnLogin, createOrder,
 * consumeBeforePay and getPurchaseProducts each check that flag first; if it is false they show a
 * toast and return without calling their callback. The pay, consume and query calls delegate to
 * the manager PayManagerFactory returns for the context's platform, while createOrder calls
 * OrderRequests directly. The flag is the only state kept here; settings live in GateWayConfig.
 */
package com.wellevia.gateway.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkConsumeCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkOrderCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkPayCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkSkuDetailsCallback;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.gateway.core.network.OrderRequests;
import com.wellevia.gateway.core.network.ResultCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.util.DebugUtil;
import com.wellevia.gateway.core.util.DeviceInfoUtil;
import com.wellevia.gateway.core.util.Logger2;
import com.wellevia.gateway.core.util.PlatformSelector;
import com.wellevia.gateway.core.pay.PayManagerFactory;

import java.util.List;

public class GateWaySdk {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final GateWaySdk instance = new GateWaySdk();
    /**
     * Set true only at the end of a fully validated init. Every rejecting branch of init sets it
     * back to false, so a rejected re-init also blocks later calls; release leaves it unchanged.
     */
    private boolean initialized = false;

    private GateWaySdk() {
    }

    public static GateWaySdk getInstance() {
        return instance;
    }

    void init(final Activity activity, InitParam initParam) {
        // With a null activity there is no context for a toast, so that case is only logged.
        if (activity == null || initParam == null) {
            initialized = false;
            Logger2.error("CorePlatform---init fail: activity or initParam can't be null !");
            if (activity != null) {
                Toast.makeText(activity, "activity or initParam can't be null !", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // 判空
        if (TextUtils.isEmpty(initParam.getDeviceId())) {
            // Checks run in a fixed order and stop at the first failure, showing a single toast.
            // Nothing has been written to GateWayConfig yet, so settings from an earlier
            // successful init stay in place.
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:deviceId can't be null or empty!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(initParam.getDomain())) {
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:GateDomain Url can't be null or empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(initParam.getDfgaParam().getClientLogDomain())) {
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:Dfga client Url can't be null or empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        // getLogXDomains() must be a non-empty array. Passing both Dfga checks lets
        // ReportService.init run next, before logging and config are set up.
        if (initParam.getDfgaParam().getLogXDomains().length == 0) {
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:Dfga logx Url can't be null or empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        // 初始化Dfga上报
        ReportService.init(activity, initParam.getAppId(), initParam.getDfgaParam(), initParam.isDebug());
        //设置调试
        Logger2.setTag("GateWay");
        // Logging follows InitParam's debug flag here; setLogEnabled can change it later.
        Logger2.setDebug(initParam.isDebug());
        GateWayConfig.getInstance().setDomain(initParam.getDomain());
        // The app id is stored as the pay type; GateWayConfig has no separate app-id field.
        GateWayConfig.getInstance().setPayType(initParam.getAppId());
        GateWayConfig.getInstance().setPrivateKey(initParam.getPrivateKey());
        GateWayConfig.getInstance().setDeviceId(initParam.getDeviceId());
        // The long-lived config keeps the application context rather than the activity.
        GateWayConfig.getInstance().setContext(activity.getApplicationContext());
        // 初始化支付管理类
        PayManagerFactory.createPayManager(PlatformSelector.getPlatform(activity)).init(activity);
        // Set only after the config is filled and the platform's pay manager has run init, so a
        // guarded call passes only once both steps are done.
        initialized = true;
    }

    void release(Context context) {
        // Releases the manager for the platform the context maps to, then drops the stored pay
        // callback.
        PayManagerFactory.createPayManager(PlatformSelector.getPlatform(context)).release();
        GateWayConfig.getInstance().clearPayCallback();
    }

    AndroidDeviceInfo getDeviceInfo(Context context) {

        return DeviceInfoUtil.getDeviceInfo(context);
    }

    void setDebugMode(boolean debug) {
        DebugUtil.setDebug(debug);

    }

    void pay(Activity activity, String skuInfo, String orderId, String userId, ISdkPayCallback callback) {
        if (!this.checkInitialized(activity, "doSdkOrder")) {
            return;
        }
        // 支付方法
        PayManagerFactory.createPayManager(PlatformSelector.getPlatform(activity)).pay(activity, skuInfo, orderId, userId, callback);
    }

    void consumeOnLogin(Context context, String user) {
        if (!this.checkInitialized(context, "loginSuccessConsume")) {
            return;
        }
        // Passes an empty product id and false, where consumeBeforePay passes a real id and true.
        // The callback below is empty, so the consume outcome is discarded.
        Logger2.debug("CorePlatform---loginSuccessConsume");
        // 调用登录自动消耗接口
        PayManagerFactory.createPayManager(PlatformSelector.getPlatform(context)).consume(context, "", user, false,
                new ISdkConsumeCallback() {
                    @Override
                    public void onConsumeSuccess() {

                    }

                    @Override
                    public void onConsumeFailure(int errorCode) {

                    }

                    @Override
                    public void onNoConsume() {

                    }
                });
    }

    void createOrder(Context context, int payType, String userId, String appId, String serverId,
                     String roleName, String gatewayId, Product skuInfo, final ISdkOrderCallback orderCallback) {
        // When not initialized, neither branch runs and orderCallback is not called.
        if (!this.checkInitialized(context, "doSdkOrder")) {
            return;
        }
        // A pay type with no case here is only logged, and orderCallback is never called.
        switch (payType) {
            // payType is matched against PlatformSelector's constants. Google Play orders also
            // send gatewayId, which the OneStore request does not take.
            case PlatformSelector.GOOGLE_PLAY:
                // Google支付
                OrderRequests.createGooglePayOrder(context, userId, appId, serverId, roleName, gatewayId, skuInfo,
                        new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleOrderSuccess((String) result);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                Logger2.error("CorePlatform---createGoogleOrder onFailure: " + errorMsg);
                                // orderCallback may be null, in which case both outcomes are only
                                // logged.
                                if (orderCallback != null) {
                                    orderCallback.onOrderFailure(errorMsg);
                                }
                            }

                            public void handleOrderSuccess(String result) {
                                Logger2.debug("CorePlatform---createGoogleOrder onSuccess, result is: " + result);
                                if (orderCallback != null) {
                                    orderCallback.onOrderSuccess(result);
                                }
                            }
                        });

                break;
            case PlatformSelector.ONE_STORE:
                // OneStore支付
                OrderRequests.createOneStoreOrder(context, userId, appId, serverId, roleName, skuInfo,
                        new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleOrderSuccess((String) result);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                Logger2.error("CorePlatform---createOneStoreOrder onFailure: " + errorMsg);
                                if (orderCallback != null) {
                                    orderCallback.onOrderFailure(errorMsg);
                                }
                            }

                            public void handleOrderSuccess(String result) {
                                Logger2.debug("CorePlatform---createOneStoreOrder onSuccess, result is: " + result);
                                if (orderCallback != null) {
                                    orderCallback.onOrderSuccess(result);
                                }
                            }
                        });
                break;
            default:
                Logger2.error("CorePlatform---doSDKOrder don't support payType：" + payType);
                break;
        }
    }

    void consumeBeforePay(Context context, String userId, String productId, ISdkConsumeCallback callback) {
        // Unlike consumeOnLogin, this passes the caller's callback and real product id straight to
        // the manager, with true as the fourth argument.
        if (!this.checkInitialized(context, "consumeBeforePay")) {
            return;
        }
        Logger2.debug("CorePlatform---consume before pay!");
        // 进行消耗
        PayManagerFactory.createPayManager(PlatformSelector.getPlatform(context)).consume(context, productId, userId, true, callback);
    }

    void getPurchaseProducts(Context context, List<String> skuIds, boolean isBySkuType,
                             ISdkSkuDetailsCallback callback) {
        if (!this.checkInitialized(context, "getPurchaseProducts")) {
            return;
        }
        // A null or empty list fails fast with 40002 without reaching the manager. callback is
        // dereferenced here, so it must not be null.
        if (skuIds == null || skuIds.isEmpty()) {
            callback.onQueryFailure(40002);
            return;
        }
        // 查询商品信息
        PayManagerFactory.createPayManager(PlatformSelector.getPlatform(context)).querySkuDetails(context, skuIds, isBySkuType, callback);
    }

    /**
     * Changes Logger2 only; setDebugMode changes DebugUtil, a separate switch.
     */
    void setLogEnabled(boolean debug) {
        Logger2.setDebug(debug);
    }

    //初始化状态检查
    private boolean checkInitialized(Context context, String action) {
        // The toast uses the context passed in, so a call made before a successful init still
        // shows a message to the user.
        if (!initialized) {
            Toast.makeText(context, action + "GateWaySdk initialization fail", Toast.LENGTH_SHORT).show();
            Logger2.error("CorePlatform---" + action + "--GateWaySdk initialization fail");
        }
        return initialized;
    }
}
