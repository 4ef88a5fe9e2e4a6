package com.wellevia.gateway.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;

import java.util.List;

/**
 * Callbacks through which the gateway and the pay channels report to the SDK.
 */
public interface IGWSdkAPICallback {

    interface ISdkPayCallback {
        /**
         * @param orderId      the order id the purchase was made for
         * @param purchaseInfo receipt and signature for the server verification
         */
        void onPaySuccess(String orderId, PurchaseInfo purchaseInfo);

        void onPayFailure(int errorCode);

        void onPayCancel();
    }

    interface ISdkConsumeCallback {
        void onConsumeSuccess();

        void onConsumeFailure(int errorCode);

        /**
         * There was no unconsumed purchase.
         */
        void onNoConsume();
    }

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<Product> productList);

        void onQueryFailure(int errorCode);
    }

    interface ISdkOrderCallback {
        void onOrderSuccess(String result);

        void onOrderFailure(String errorMsg);
    }
}
