package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;

import java.util.List;

/**
 * This interface is implemented by each billing agency.
 */
public interface PayHandler {

    /**
     * Receives the SDK init parameters; BasePay leaves this empty.
     */
    void init(Activity activity, InitParam gwSdkInitParams);

    /**
     * Initiate a purchase for a product/service.
     * @param activity          The activity initiating the purchase.
     * @param payData        The purchase request.
     */
    void pay(Activity activity, @NonNull PayRequestBean payData,IGWSdkAPICallback.ISdkPayCallback payCallback);

    /**
     * Receives the player id for the billing channel; BasePay and FlexionPay leave this empty.
     */
    void login(Activity activity, String playerId);

    /**
     * Checks whether the product has an unconsumed purchase and, if so, verifies and consumes it.
     * @param activity          The activity initiating the query.
     * @param productId         withheld product to ask product id.
     */
    void consume(Activity activity,String gameRoleId, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback);

    /**
     * 根据商品id查询商品信息。
     * @param activity
     * @param productList 支持多个
     */
    void querySkuDetails(Activity activity, List<String> productList, boolean queryAllPurchaseHistory,IGWSdkAPICallback.ISdkSkuDetailsCallback callback);

    /**
     * Forwards an activity result to the billing implementation.
     * @param activity    an instance of Activity.
     * @param data        an instance of Intent.
     */
    void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);


    /**
     * Empty default, so implementations that ignore new intents need not override it.
     */
    default void onNewIntent(final Intent intent){

    }
}
