/*
 * Holds one Retrofit instance, built when the class loads, and lazily creates the single
 * ApiService proxy that every request shares.
 */
package com.wellevia.gateway.core.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.wellevia.gateway.core.GateWayConfig;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    private static volatile ApiService apiService;

    static {
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(25L, TimeUnit.SECONDS)
                .readTimeout(25L, TimeUnit.SECONDS)
                .build();

        // The base URL is read from GateWayConfig only once, during class initialisation. The
        // domain must therefore be set before RetrofitClient is first touched, and later changes
        // are not picked up.
        retrofit = new Retrofit.Builder()
                .baseUrl(GateWayConfig.getInstance().getDomain())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static ApiService getApiService() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // proxy, and the lock keeps two threads from creating it twice.
        if (apiService == null) {
            synchronized (ApiService.class) {
                if (apiService == null) {
                    apiService = retrofit.create(ApiService.class);
                }
            }
        }
        return apiService;
    }
}
