/*
 * Declares four form-encoded POST endpoints, resolved against ApiClient's base URL, for creating
 * orders and submitting receipts on two stores. Each params map is sent as form fields. Through
 * the RxJava2 adapter, a request runs only when its Observable is subscribed.
 */
package com.wellevia.gateway.core.network;

import com.wellevia.gateway.core.bean.BaseResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PaymentApi {

    @FormUrlEncoded
    @POST("googlepay/submitReceipt")
    Observable<BaseResult<Object>> submitGooglePayReceipt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("onestore/submitReceipt")
    Observable<BaseResult<Object>> submitOneStoreReceipt(@FieldMap Map<String, String> params);

    /**
     * Order creation returns a String result, while receipt submission returns an untyped one.
     */
    @FormUrlEncoded
    @POST("onestore/createOrder")
    Observable<BaseResult<String>> createOneStoreOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("googlepay/createOrder")
    Observable<BaseResult<String>> createGooglePayOrder(@FieldMap Map<String, String> params);
}
