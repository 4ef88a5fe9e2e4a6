/*
 * Builds one Retrofit instance when the class first loads and hands out a single PaymentApi proxy
 * created from it on first use. The base URL comes from GatewayConfig only at that moment, so a
 * change made later is not seen by this client.
 */
package com.wellevia.gateway.core.network;

import com.wellevia.gateway.core.GatewayConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    private static volatile PaymentApi api;

    static {
        // Connect and read waits are each capped at 25 seconds, and RequestInterceptor is added as
        // a network interceptor on every request.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new RequestInterceptor())
                .connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(GatewayConfig.getInstance().getBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static PaymentApi getApi() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second null check keeps two racing first callers from each creating a proxy.
        if (api == null) {
            synchronized (PaymentApi.class) {
                if (api == null) {
                    api = retrofit.create(PaymentApi.class);
                }
            }
        }
        return api;
    }
}
