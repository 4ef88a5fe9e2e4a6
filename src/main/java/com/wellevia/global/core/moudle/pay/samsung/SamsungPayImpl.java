/*
 * Connects BasePay's flow to Samsung in-app purchases through SamsungIapHelper, whose helper init
 * creates and every later call needs. pay starts a Samsung payment whose outcome goes through
 * PaymentCallback, then server verification in PaymentObserver, then consumption in
 * ConsumePaymentListener. login and consume both read the owned-item list. At login,
 * OwnedProductsListener verifies the first owned purchase; on consume, OwnedConsumeListener
 * verifies the items that match the given id.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayOperations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SamsungPayImpl extends BasePay {

    static class SingletonHolder {
        /**
         * The instance is built when getInstance first loads the holder class.
         */
        private static SamsungPayImpl instance = new SamsungPayImpl();
    }

    public static SamsungPayImpl getInstance() {
        return SamsungPayImpl.SingletonHolder.instance;
    }

    /**
     * init pay
     */
    @Override
    public void init(Activity activity, InitParam initParam) {
        // Payments are marked initialized right after the helper is created, with no config check.
        SamsungIapHelper.initHelper(activity);
        PayOperations.initialized.set(true);
    }

    @Override
    public void pay(Activity activity, @NonNull PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback payCallback) {
        super.pay(activity, payRequestBean, payCallback);
        // The mode follows each request's sandbox flag.
        SamsungIapHelper.setTestMode(payRequestBean.isSandBox());

        // The gateway order id goes to Samsung as the pass-through param, built by
        // buildDevelopPayload from a one-entry map keyed "gatewayOrderId".
        SamsungIapHelper.startPayment(productId, buildDevelopPayload(Collections.singletonMap("gatewayOrderId", gatewayOrderId)), new PaymentCallback(this, activity));

    }

    /**
     * Set user uid
     */
    @Override
    public void login(Activity activity, String uid) {
        super.login(activity, uid);
        // The check at login answers no pay: the callback of an earlier pay's consume step is dropped.
        consumeCallback = null;

        // query owned product, update gateway not consumed
        SamsungIapHelper.getOwnedList(new OwnedProductsListener(this, activity));
    }

    /**
     * consume product
     */
    @Override
    public void consume(Activity activity, String productId, String purchaseId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        super.consume(activity, productId, purchaseId, consumeCallback);

        // The purchaseId argument becomes the id that OwnedConsumeListener compares with owned
        // items' item ids.
        SamsungIapHelper.getOwnedList(new OwnedConsumeListener(this, activity, purchaseId));
    }

    /**
     * query product details
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, boolean isSub, IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        super.querySkuDetails(activity, productIds, isSub, skuDetailsCallback);

        // Code 0 turns each ProductVo into a gateway Product; any other code passes Samsung's code
        // and text to queryFailed.
        SamsungIapHelper.getProductsDetails(productIds, (errorVo, productList) -> {
            int resultCode = errorVo.getErrorCode();
            if (resultCode == 0) {
                List<Product> productDetails = new ArrayList<>();
                for (ProductVo item : productList) {
                    Product productDetail = new Product();
                    productDetail.setProductId(item.getItemId());
                    productDetail.setDesc(item.getItemDesc());
                    productDetail.setCurrency(item.getCurrencyCode());

                    // Math.round picks the nearest whole number, so a product that lands just
                    // below a whole micro still rounds up. The RuStore query uses a truncating
                    // cast instead.
                    double priceValue = item.getItemPrice().doubleValue();
                    // The price is scaled by 10^6 to the nearest micros, e.g. 2.01 → 2010000.
                    long value = Math.round(priceValue * Math.pow(10, 6));

                    productDetail.setPrice(String.valueOf(value));
                    productDetail.setSymbolPrice(item.getItemPriceString());
                    productDetail.setTitle(item.getItemName());

                    productDetails.add(productDetail);
                }
                querySuccess(activity, productIds, productDetails);
            } else {
                queryFailed(activity, productIds, resultCode, errorVo.getErrorString());
            }
        });
    }

    @Override
    public String getChannel() {
        // This channel name is recorded with every Samsung pay and consume result.
        return "samsung";
    }
}
