package com.wellevia.pinchface.http;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * What PFHttpClient sends its requests with: the OkHttp client, the Gson that parses typed
 * answers and the parameters and headers every API request carries.
 */
public interface RequestConfig {

    OkHttpClient getClient();

    Gson getGson();

    CommonParams getCommonParams();

    interface CommonParams {

        /** Form fields added to every API request, read anew for each request. */
        Map<String, String> getParams();

        /** Headers added to every API request. */
        Map<String, List<String>> getHeaders();
    }
}
