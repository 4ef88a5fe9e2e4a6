/*
 * Wraps a single OkHttpClient, built with a LoggingInterceptor, behind a lazily created singleton
 * that turns requests into calls. The holder class defers construction until getInstance is first
 * called, and class initialization runs that construction once.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.interceptor.LoggingInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    private OkHttpClient client;

    private HttpClient() {
        initClient();
    }

    private static final class InstanceHolder {
        private static HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return InstanceHolder.instance;
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }

    private void initClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
    }
}
