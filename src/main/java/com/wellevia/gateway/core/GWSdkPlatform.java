package com.wellevia.gateway.core;

import android.app.Activity;

import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkConsumeCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkPayCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkSkuDetailsCallback;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.param.InitParam;

import java.util.List;

/**
 * Public entry of the gateway pay SDK. Each call forwards to the package-private methods of
 * {@link GateWaySdk}, which holds the state and checks the init.
 */
public class GWSdkPlatform {

    private static final GWSdkPlatform instance = new GWSdkPlatform();

    private GWSdkPlatform() {
    }

    public static GWSdkPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, InitParam initParam) {
        GateWaySdk.getInstance().init(activity, initParam);
    }

    /**
     * Buys productId for uid under the gateway order id; the result goes to callback.
     */
    public void doSdkPay(Activity activity, String productId, String uid, String gatewayOrderId, ISdkPayCallback callback) {
        GateWaySdk.getInstance().pay(activity, productId, gatewayOrderId, uid, callback);
    }

    /**
     * After login: verifies and consumes the user's unconsumed purchases.
     */
    public void loginSuccessConsume(Activity activity, String uid) {
        GateWaySdk.getInstance().consumeOnLogin(activity, uid);
    }

    /**
     * Before a new purchase: verifies and consumes an unconsumed purchase of productId for uid.
     */
    public void consumeBeforePay(Activity activity, String uid, String productId, ISdkConsumeCallback callback) {
        GateWaySdk.getInstance().consumeBeforePay(activity, uid, productId, callback);
    }

    public void getPurchaseProducts(Activity activity, List<String> productIds, boolean isInApp, ISdkSkuDetailsCallback callback) {
        GateWaySdk.getInstance().getPurchaseProducts(activity, productIds, isInApp, callback);
    }

    public AndroidDeviceInfo getGWAndroidDeviceInfo(Activity activity) {
        return GateWaySdk.getInstance().getDeviceInfo(activity);
    }
}
