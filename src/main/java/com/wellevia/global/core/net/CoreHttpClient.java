/*
 * Supplies the process-wide HTTP client for core SDK requests, a lazily created singleton that
 * fills BaseApiClient's base URL and OkHttp builder hooks.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.BaseApiClient;
import com.wellevia.global.core.net.interceptor.BaseUrlInterceptor;
import com.wellevia.global.core.net.interceptor.HeaderInterceptor;
import com.wellevia.global.core.net.interceptor.RequestEventListener;
import com.wellevia.global.core.utils.DomainUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CoreHttpClient extends BaseApiClient {

    private CoreHttpClient() {
        super();
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object, so
     * concurrent first calls share one instance.
     */
    private static volatile CoreHttpClient instance;

    public static CoreHttpClient getInstance() {
        if (instance == null) {
            synchronized (CoreHttpClient.class) {
                if (instance == null) {
                    instance = new CoreHttpClient();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        // Read through DomainUtils each time this hook is called.
        return DomainUtils.getSdkDomain();
    }


    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        // Interceptors run in the order added, so BaseUrlInterceptor sees each request before
        // HeaderInterceptor; both default timeouts are 10 seconds.
        return new OkHttpClient.Builder()
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .eventListenerFactory(RequestEventListener.FACTORY)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS);
    }
}
