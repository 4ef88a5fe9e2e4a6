package com.wellevia.pinchface.http;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * A request config: as it stands, a plain client with no common parameters (the image
 * downloads); a subclass adds its parameters (createParams) and interceptors
 * (createInterceptors). Each is made once, on first use.
 */
public class BaseApiConfig implements RequestConfig {

    private final Gson gson = new Gson();
    private OkHttpClient client;
    private CommonParams commonParams;

    public CommonParams createParams() {
        return new BaseParams();
    }

    public Set<Interceptor> createInterceptors() {
        return new HashSet<>();
    }

    @Override
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : createInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public synchronized CommonParams getCommonParams() {
        if (commonParams == null) {
            commonParams = createParams();
        }
        return commonParams;
    }
}
