/*
 * First callback of pay: it checks that the product-detail query returned the requested product.
 * If it did, it launches the ONE store purchase flow with a JSON developer payload built from
 * submitOrderId, and hands the result to PayConnectCallback. Its fields are the shared state that
 * the later pay callbacks read through their parent chains.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.util.Logger2;

import java.util.List;

class PayQueryCallback implements IGWSdkAPICallback.ISdkSkuDetailsCallback{
    final OneStorePayHelper helper;
    final String submitOrderId;
    final String productId;
    final IGWSdkAPICallback.ISdkPayCallback callback;
    final Context context;
    final String orderId;

    PayQueryCallback(OneStorePayHelper helper, String submitOrderId, String productId, IGWSdkAPICallback.ISdkPayCallback callback, Context context, String orderId){
        this.helper = helper;
        this.submitOrderId = submitOrderId;
        this.productId = productId;
        this.callback = callback;
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public void onQuerySuccess(List<Product> products) {
        String developerPayload = helper.buildSubmitOrderJson(submitOrderId);
        Product toBeBillingProduct = null;
        //校验商品查询结果
        for(Product product : products){
            if (product.getProductId().equals(productId)){
                toBeBillingProduct = product;
            }
        }

        //未查询到待购买的商品
        if (toBeBillingProduct == null){
            Logger2.error("--OneStorePayHelper--pay query :toBeBillingProduct is null");
            // A missing product ends pay with 40003, and no purchase screen is shown.
            callback.onPayFailure(40003);
            return;
        }

        //发起应用内购买
        OneStoreBilling.getInstance().launchPurchaseFlow(context, toBeBillingProduct, developerPayload, new PayConnectCallback(this));
    }

    @Override
    public void onQueryFailure(int responseCode) {
        Logger2.error("--OneStorePayHelper--pay query :error code  is " + responseCode);
        callback.onPayFailure(responseCode);
    }
}
