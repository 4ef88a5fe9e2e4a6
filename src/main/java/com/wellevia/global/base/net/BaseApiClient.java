/*
 * Builds one Retrofit instance per client from a base URL and an OkHttp builder that the subclass
 * supplies, then hands out service proxies from it. init runs inside the base constructor, before
 * the subclass constructor body, so getBaseUrl and getClientBuilder must not rely on subclass
 * instance fields.
 */
package com.wellevia.global.base.net;

import com.wellevia.global.base.net.interceptor.LoggingInterceptor;
import com.wellevia.global.base.net.interceptor.TimeoutInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Desc: 使用 Retrofit Build构建
 */
public abstract class BaseApiClient {

    private Retrofit retrofit;

    protected BaseApiClient() {
        initialize();
    }

    /**
     * Desc: 初始化请求
     */
    private void initialize() {
        init(getBaseUrl(), getClientBuilder());
    }

    /**
     * The timeout and logging interceptors are added after any the builder already holds, so they
     * run last among application interceptors; calling init again replaces retrofit for later
     * createService calls.
     */
    public void init(final String baseUrl,
                     final OkHttpClient.Builder builder) {
        //拦截器
        builder.addInterceptor(new TimeoutInterceptor()).addInterceptor(new LoggingInterceptor());
        OkHttpClient okHttpClient = builder.build();

        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Desc: 子类自定义请求地址接口
     */
    protected abstract String getBaseUrl();

    /**
     * Desc: 子类自定义请求数据Builder接口
     */
    protected abstract OkHttpClient.Builder getClientBuilder();

    /**
     * Desc: 通过接口类创建对应的网络请求服务类
     */
    public <T> T createService(final Class<T> service) {
        return retrofit.create(service);
    }
}
