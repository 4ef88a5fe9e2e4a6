/*
 * Sends the gateway's order and receipt calls. Each method has SignedParams build and sign the
 * form fields, passes them to the shared ApiService endpoint, wraps the Observable with a
 * LoadingHelper for the given context and subscribes the caller's ResultCallback to it. The
 * request starts at subscribe, so each method sets its call going as soon as it is invoked.
 */
package com.wellevia.gateway.core.network;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.SubmitParams;
import com.wellevia.global.base.net.bean.StandardBaseResult;

import java.util.HashMap;

/**
 * 提交服务
 */
public class OrderRequests {

    /**
     * 提交网关基本(onestore)Receipt
     *
     * @param context    context
     * @param purchase   onestore purchase
     * @param needLoding true,进行加载提交网关动画，
     * @param callback   结果回调
     */
    public static void submitReceipt(Context context, PurchaseData purchase, boolean needLoding, ResultCallback<Object> callback) {
        // The OneStore purchase's developer payload becomes the orderId field when it is
        // non-empty.
        HashMap<String, String> params = SignedParams.buildReceiptParams(context, purchase);
        RetrofitClient.getApiService().submitOneStoreReceipt(params).compose(new LoadingHelper(context).<StandardBaseResult<Object>>withLoading(needLoding)).subscribe(callback);
    }

    /**
     * 提交网关用户指定参数Receipt
     *
     * @param context    context
     * @param paramsV    自定义的参数
     * @param orderId    以 "orderId" 为key提交
     * @param purchase   googlepay purchase
     * @param needLoding true,进行加载提交网关动画，
     * @param callback   结果回调
     */
    public static void submitReceiptWithParams(Context context, SubmitParams paramsV, String orderId, Purchase purchase, boolean needLoding, ResultCallback<Object> callback) {
        // Here the orderId comes from the caller rather than from the purchase, and the custom
        // SubmitParams travel as one JSON field.
        HashMap<String, String> params = SignedParams.buildSubmitParams(context, paramsV, orderId, purchase);
        RetrofitClient.getApiService().submitGooglePayReceipt(params).compose(new LoadingHelper(context).<StandardBaseResult<Object>>withLoading(needLoding)).subscribe(callback);
    }

    public static void createOneStoreOrder(Context context, String developerPayload, String appUserId, String publicKey, String asyncNotifyUrl, Product product, ResultCallback<String> callback) {
        HashMap<String, String> params = SignedParams.buildOneStoreOrderParams(context, developerPayload, appUserId, publicKey, asyncNotifyUrl, product);
        // Order creation always passes true to withLoading, whereas the receipt submits let the
        // caller choose.
        RetrofitClient.getApiService().createOneStoreOrder(params).compose(new LoadingHelper(context).<StandardBaseResult<String>>withLoading(true)).subscribe(callback);
    }

    public static void createGooglePayOrder(Context context, String developerPayload, String appUserId, String publicKey, String asyncNotifyUrl, String asyncRefundNotifyUrl, Product product, ResultCallback<String> callback) {
        // Differs from the OneStore order by also sending the refund notify URL and the public key
        // as signed fields.
        HashMap<String, String> params = SignedParams.buildGooglePayOrderParams(context, developerPayload, appUserId, publicKey, asyncNotifyUrl, asyncRefundNotifyUrl, product);
        RetrofitClient.getApiService().createGooglePayOrder(params).compose(new LoadingHelper(context).<StandardBaseResult<String>>withLoading(true)).subscribe(callback);
    }

}
