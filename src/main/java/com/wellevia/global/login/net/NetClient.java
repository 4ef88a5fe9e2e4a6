/*
 * Holds one process-wide OkHttp client with a LoggingInterceptor, created on the first getInstance
 * call through a holder class, and exposes it only through newCall.
 */
package com.wellevia.global.login.net;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.wellevia.global.base.net.interceptor.LoggingInterceptor;

public class NetClient {

    private OkHttpClient client;

    private NetClient() {
        createClient();
    }

    public static NetClient getInstance() {
        return SingletonHolder.instance;
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }

    private void createClient() {
        client = new OkHttpClient
                .Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    /**
     * The JVM initializes this class on first access, so the client is built lazily and only once.
     */
    private static final class SingletonHolder {
        private static NetClient instance = new NetClient();
    }
}
