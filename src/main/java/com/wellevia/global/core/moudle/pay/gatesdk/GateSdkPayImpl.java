/*
 * Forwards each PayHandler operation unchanged to the GWSdkPlatform singleton, so this handler
 * keeps no state of its own. All payment, consumption and product lookups are carried out by that
 * platform and reported through the callbacks passed in. pay unpacks the product id, uid and
 * gateway order id from the request bean, and onActivityResult is empty, so activity results are
 * not handled here.
 */
package com.wellevia.global.core.moudle.pay.gatesdk;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayHandler;

import java.util.List;

public class GateSdkPayImpl implements PayHandler {
    @Override
    public void init(Activity activity, InitParam initParam) {
        GWSdkPlatform.getInstance().init(activity, initParam);
    }

    @Override
    public void pay(Activity activity, PayRequestBean bean, IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        GWSdkPlatform.getInstance().doSdkPay(activity, bean.getProductId(), bean.getUid(), bean.getGatewayOrderId(), sdkPayCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Passes the logged-in uid to the platform's loginSuccessConsume; no callback is given, so its
     * outcome is not reported back through this handler.
     */
    @Override
    public void login(Activity activity, String uid) {
        GWSdkPlatform.getInstance().loginSuccessConsume(activity, uid);
    }

    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback sdkConsumeCallback) {
        GWSdkPlatform.getInstance().consumeBeforePay(activity, uid, productId, sdkConsumeCallback);
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, boolean isInApp, IGWSdkAPICallback.ISdkSkuDetailsCallback sdkSkuDetailsCallback) {
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, productIds, isInApp, sdkSkuDetailsCallback);
    }
}
