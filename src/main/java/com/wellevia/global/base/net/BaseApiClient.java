package com.wellevia.global.base.net;

import com.wellevia.global.base.net.interceptor.LoggingInterceptor;
import com.wellevia.global.base.net.interceptor.TimeoutInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.z_2;

import x8.g_2;

/**
 * Desc: 使用 Retrofit Build构建
 */
public abstract class BaseApiClient {

    private z_2 retrofit;

    /**
     * The constructor calls the abstract getBaseUrl and getClientBuilder, so subclass fields are
     * not yet initialized when those run.
     */
    protected BaseApiClient() {
        initialize();
    }

    /**
     * Desc: 初始化请求
     */
    private void initialize() {
        init(getBaseUrl(), getClientBuilder());
    }

    public void init(final String baseUrl,
                     final OkHttpClient.Builder builder) {
        //拦截器
        builder.a(new TimeoutInterceptor()).a(new LoggingInterceptor());
        OkHttpClient okHttpClient = builder.c();

        this.retrofit = new z_2.b_2()
                .c(baseUrl)
                .g(okHttpClient)
                .a(g_2.d())
                .b(y8.a_2.f())
                .e();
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
    public <T> T createService(final Class<T> method) {
        // retrofit is always set here, because the constructor runs init.
        return retrofit.b(method);
    }
}
