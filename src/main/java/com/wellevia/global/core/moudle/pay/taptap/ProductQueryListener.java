/*
 * Receives the store's product-details answer for one pay request and, on success, opens the
 * store's purchase screen for the first product returned. The request's gateway order id travels
 * into the billing flow inside the developer payload, and ProductPurchaseCallback takes over the
 * purchase result. Failure codes are recorded and passed to onPayFail.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 支付商品信息查询结果
 */
class ProductQueryListener implements ProductDetailsResponseListener {
    /**
     * The pay implementation, activity and request are kept for the rest of the chain, which reads
     * them back through ProductPurchaseCallback.
     */
    final TapTapPayImpl payImpl;
    final Activity activity;
    final PayRequestBean payRequest;

    ProductQueryListener(TapTapPayImpl pay,Activity activi,PayRequestBean payReuest) {
        payImpl = pay;
        activity = activi;
        payRequest = payReuest;
    }

    @Override
    public void onProductDetailsResponse(TapPaymentResult result, List<ProductDetails> list, List<String> unavailableProductIds) {
        // On OK with an empty list the pay fails with -5; otherwise only list.get(0) is bought,
        // since pay queries a single id.
        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
            // 启动收银台
            if (list.isEmpty()) {
                payImpl.onPayFail(activity, -5); // 商品为空
                return;
            }
            List<Product> products = new ArrayList<>();
            for (ProductDetails productDetails : list){
                Product product = new Product();
                product.setProductId(productDetails.getProductId());
                product.setDesc(productDetails.getDescription());
                product.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                // The price is the SDK's long amount turned into a decimal string, with no
                // rescaling.
                product.setPrice(Long.toString(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                product.setSymbolPrice(productDetails.getOneTimePurchaseOfferDetails().getFormatterPrice());
                product.setTitle(productDetails.getName());
                products.add(product);
            }
            List<String> productIds = new ArrayList<>();
            for (int i =0;i<list.size();i++){
                productIds.add(list.get(i).getProductId());
            }
            // The returned ids are recorded in the list's toString form, for example [gem_60] for
            // one product.
            RecordManager.getInstance().recordProductIds(payImpl.getChannel(),productIds.toString());
            TapTapBilling.launchBillingFlow(activity,
                    list.get(0),
                    payImpl.buildDevelopPayload(Collections.singletonMap("sdkOrderId", payRequest.getGatewayOrderId())),
                    new ProductPurchaseCallback(this));// 开启商品购买
        } else {
            // The failure record joins the code value and debug message with a colon, so code 3
            // with message x gives "3:x".
            RecordManager.getInstance().recordProductFailure(payImpl.getChannel(), payRequest.getProductId(), result.getResponseCode().getValue() + ":" + result.getDebugMessage());
            payImpl.onPayFail(activity, result.getResponseCode().getValue());
        }
    }
}
