/*
 * Declares the payment gateway's form-encoded POST endpoints for Retrofit. Each call sends the
 * map's entries as form fields to a path under the base URL and returns an RxJava Observable of
 * the wrapped result, which runs only once it is subscribed.
 */
package com.wellevia.gateway.core.network;

import com.wellevia.global.base.net.bean.StandardBaseResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * 提交谷歌账号付款凭证
     */
    @FormUrlEncoded
    @POST("googlepay/submitReceipt")
    Observable<StandardBaseResult<Object>> submitGooglePayReceipt(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("onestore/submitReceipt")
    Observable<StandardBaseResult<Object>> submitOneStoreReceipt(@FieldMap Map<String, String> options);

    /**
     * Order creation carries a String payload, where the receipt calls carry an Object.
     */
    @FormUrlEncoded
    @POST("onestore/createOrder")
    Observable<StandardBaseResult<String>> createOneStoreOrder(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("googlepay/createOrder")
    Observable<StandardBaseResult<String>> createGooglePayOrder(@FieldMap Map<String, String> options);
}
