/*
 * Entry points for ONE store payments, each one delegating to the OneStoreBilling singleton and a
 * chain of package-private callbacks. getPurchaseProducts queries product details and reports
 * which of the requested ids were found. pay reuses that query for one product, then goes through
 * PayQueryCallback to launch the purchase, submit the receipt and consume the purchase. consume
 * and consumeBeforeBilling query pending purchases and clear them through the LoginConsumeCallback
 * and BeforeBillingConsumeCallback chains. The before-billing chain keeps a loading dialog open
 * until it ends.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.pay.BillingCallback;
import com.wellevia.gateway.core.report.ReportService;
import com.wellevia.gateway.core.network.LoadingHelper;
import com.wellevia.gateway.core.util.Logger2;
import com.wellevia.global.base.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePayHelper {

    private OneStorePayHelper(){}

    private static class OneStorePayHelperHolder {
        private static OneStorePayHelper instance = new OneStorePayHelper();
    }

    public static OneStorePayHelper getInstance() {
        return OneStorePayHelperHolder.instance;
    }

    /**
     * No setup is needed here; the store client is created on the first OneStoreBilling operation.
     */
    public void init(Context context){
        // nothing
    }

    public void getPurchaseProducts(final Context context, final List<String> skuList, final boolean cancelable, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        ReportService.reportQueryStart(context, skuList.toString());

        // The dialog is shown before the query and dismissed on both result paths, before the
        // caller callback runs.
        final LoadingDialog dialog = LoadingHelper.show(context, cancelable);
        OneStoreBilling.getInstance().queryProductDetails(context, skuList, new BillingCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> results) {
                Map<String, Product> resultsMap = new HashMap<>();
                // Keyed by product id so each requested id can be looked up directly. For skuList
                // [a, b] with only a returned, found is [a] and missing is [b], reported as the
                // strings "[a]" and "[b]".
                for(Product SkuDetails:results){
                    resultsMap.put(SkuDetails.getProductId(), SkuDetails);
                }
                List<String> foundProducts = new ArrayList<>();
                List<String> missingProducts = new ArrayList<>();
                for (String productId:skuList){
                    if (resultsMap.containsKey(productId)){
                        foundProducts.add(productId);
                    }else {
                        missingProducts.add(productId);
                    }
                }
                ReportService.reportProducts(context, foundProducts.toString());
                ReportService.reportInvalidProducts(context, missingProducts.toString());
                LoadingHelper.dismiss(dialog);
                // The caller gets every returned product, not only the ones matched against
                // skuList.
                callback.onQuerySuccess(results);
            }

            @Override
            public void onFailure(int responseCode, @NonNull String debugMessage) {
                Logger2.error("--OneStorePayHelper--getPurchaseProducts error: query error " + responseCode);
                LoadingHelper.dismiss(dialog);
                ReportService.reportQueryError(context, "OneStore: " + responseCode);

                callback.onQueryFailure(responseCode);
            }
        });
    }

    /**
     * 登录后检测未完成交易，并进行消耗
     */
    public void consume(final Context context, final String productId, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // Runs without a loading dialog; the whole outcome comes back through the
        // LoginConsumeCallback chain.
        OneStoreBilling.getInstance().queryPurchases(context, new LoginConsumeCallback(this, callback, context, productId));
    }


    /**
     * 购买前检测该商品未完成的交易，并进行消耗
     */
    public void consumeBeforeBilling(final Context context, final String productId, final String orderId, final boolean cancelable, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The BeforeBilling chain owns this dialog and dismisses it on whichever path the chain
        // ends.
        final LoadingDialog dialog = LoadingHelper.show(context, cancelable);
        OneStoreBilling.getInstance().queryPurchases(context, new BeforeBillingConsumeCallback(this, callback, dialog, productId, context, orderId));
    }

    /**
     * 应用内购买
     * 1 获取待购买的商品
     * 2 发起应用内购买
     * 3 服务器校验收据
     * 4 服务器校验成功，消耗商品
     */
    public void pay(final Context context, final String productId, final String orderId, final String submitOrderId, final IGWSdkAPICallback.ISdkPayCallback callback) {
        List<String> ids = new ArrayList<>();
        ids.add(productId);
        // The single-product query runs with a non-cancelable dialog. PayQueryCallback then
        // carries submitOrderId, orderId and the caller callback through the rest of the purchase.
        getPurchaseProducts(context, ids,  false, new PayQueryCallback(this, submitOrderId, productId, callback, context, orderId));
    }

    /**
     * Builds the developer payload attached to the purchase, for example "abc" gives
     * {"psSubmitOrderId":"abc","version":"v6"}. If a JSONException is thrown, the partly built
     * object is still returned.
     */
    String buildSubmitOrderJson(String psSubmitOrderId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("psSubmitOrderId", psSubmitOrderId);
            jsonObject.put("version", "v6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
