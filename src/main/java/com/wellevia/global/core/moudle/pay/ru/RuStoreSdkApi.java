/*
 * Wraps calls to the RuStore pay client singleton: it forwards intents, starts purchases and
 * fetches products, and attaches the caller's success and failure listeners to the returned tasks.
 * No state is kept here; each call asks RuStorePayClient for its interactor again.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.pay.ProductInteractor;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;

public class RuStoreSdkApi {

    private static final String logTag3 = "---RuStoreSDKApi---";

    /**
     * Intentionally does nothing.
     */
    static void initSdk(Activity activity, String consoleApplicationId, String deepSchemeScheme, boolean debug) {
    }

    /**
     * 将intent传入Rustore，让它能处理Rustore支付完成后，携带的支付参数
     */
    public static void handleIntent(Intent intent) {
        LogUtil.logDebug(logTag3 + "onHandleIntent: " + intent);
        RuStorePayClient.Companion.getInstance().getIntentInteractor().proceedIntent(intent);
    }

    /**
     * 支付
     */
    static void purchase2(String productId, String payload, OnSuccessListener<ProductPurchaseResult> success, OnFailureListener failure) {
        // Only the product id and the developer payload are set, and the other four constructor
        // arguments are null. The payload is whatever the caller passes, and RuStorePayImpl fills
        // it with the gateway order id.
        ProductPurchaseParams params = new ProductPurchaseParams(
                new ProductId(productId),
                null,
                null,
                new DeveloperPayload(payload),
                null, null);
        // ONE_STEP is requested as the preferred purchase type. Because the listeners are attached
        // to the returned task, results arrive asynchronously after this method returns.
        RuStorePayClient.Companion.getInstance().getPurchaseInteractor().purchase(params, PreferredPurchaseType.ONE_STEP)
                .addOnSuccessListener(success)
                .addOnFailureListener(failure);
    }

    /**
     * 查询商品
     */
    static void fetchProducts(List<String> productIds, OnSuccessListener<List<Product>> success, OnFailureListener failure) {
        ProductInteractor productInteractor = RuStorePayClient.Companion.getInstance().getProductInteractor();
        // Each string id is wrapped as a ProductId in the same order, so an empty input list sends
        // an empty request.
        List<ProductId> productIdList = new ArrayList<>();
        for (String productId : productIds) {
            productIdList.add(new ProductId(productId));
        }
        productInteractor.getProducts(productIdList).addOnSuccessListener(success)
                .addOnFailureListener(failure);
    }

}
