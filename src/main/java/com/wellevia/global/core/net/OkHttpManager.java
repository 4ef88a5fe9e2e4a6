/*
 * Holds a single OkHttpManager whose one OkHttpClient is built when getInstance first loads the
 * holder class, and newCall passes each request to that client.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.interceptor.LoggingInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpManager {

    private OkHttpClient client;

    /**
     * The JVM initialises this class only on first use and does so thread-safely, so the instance
     * is created lazily without explicit locking.
     */
    private static final class SingletonHolder {
        private static OkHttpManager instance = new OkHttpManager();
    }

    private OkHttpManager() {
        initClient();
    }

    public static OkHttpManager getInstance() {
        return SingletonHolder.instance;
    }


    public Call newCall(Request request) {
        return client.newCall(request);
    }

    /**
     * One shared client, so every call goes through the logging interceptor.
     */
    private void initClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

}
