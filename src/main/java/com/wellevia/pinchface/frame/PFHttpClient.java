/*
 * Turns a URL and form parameters into an HttpRequest and hands it to HttpCall. The OkHttpClient,
 * Gson and common parameters come from one RequestConfig at construction. download sends a bare
 * GET whose body is returned as bytes. request and requestForType send a POST form that carries
 * the common headers and params, and return either the raw string or a Gson-parsed type. Results
 * always come back through the callback on a worker thread.
 */
package com.wellevia.pinchface.frame;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import com.wellevia.pinchface.http.HttpMethod;
import com.wellevia.pinchface.http.HttpRequest;
import com.wellevia.pinchface.http.RequestConfig;
import com.wellevia.pinchface.converter.FormBody2;
import com.wellevia.pinchface.converter.GsonResponseBodyConverter;
import com.wellevia.pinchface.converter.ResponseBodyConverter;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PFHttpClient {

    private final OkHttpClient client;
    private final Gson gson;
    private final RequestConfig.CommonParams commonParams;

    public PFHttpClient(RequestConfig requestConfig) {
        this.client = requestConfig.getClient();
        this.gson = requestConfig.getGson();
        this.commonParams = requestConfig.getCommonParams();
    }

    /**
     * Creates a fresh HttpCall for each request. Its pool was already chosen from the converter in
     * the HttpCall constructor, and the call is queued at once.
     */
    private <T> void execute(HttpRequest<T> httpRequest, ResponseCallback<T> responseCallback) {
        HttpCall<T> httpCall = new HttpCall<>(httpRequest, client);
        httpCall.setCallback(responseCallback).enqueue();
    }

    /**
     * Sends no common headers or params. The bytes converter routes the call to the image pool.
     */
    public void download(String urlString, ResponseCallback<byte[]> responseCallback) {
        try {
            URL url = new URL(urlString);

            HttpRequest<byte[]> httpRequest = new HttpRequest.RequestBuilder<byte[]>()
                    .url(url).method(HttpMethod.GET).converter(ResponseBodyConverter.newBytesConverter()).build();
            execute(httpRequest, responseCallback);
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        }
    }

    public void request(String urlString, Map<String, String> params,
                     ResponseCallback<String> responseCallback) {
        try {
            // A null map is replaced with an empty one, so the common params are still sent.
            if (params == null) {
                params = new HashMap<>();
            }
            // The caller's map is changed in place, and common values overwrite caller keys of the
            // same name. For example, a caller "page" is replaced if the common params also define
            // "page".
            params.putAll(commonParams.getParams());
            URL url = new URL(urlString);
            HttpRequest<String> httpRequest = new HttpRequest.RequestBuilder<String>()
                    .url(url).method(HttpMethod.POST)
                    .headers(commonParams.getHeaders()).body(FormBody2.create(params))
                    .converter(ResponseBodyConverter.newStringConverter()).build();
            execute(httpRequest, responseCallback);
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Works like request, but the body is parsed by Gson into the given type. Pass a generic Type
     * when T is parameterised.
     */
    public <T> void requestForType(String urlString, Map<String, String> params, Type type,
                         ResponseCallback<T> responseCallback) {
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            params.putAll(commonParams.getParams());
            URL url = new URL(urlString);
            HttpRequest<T> httpRequest = new HttpRequest.RequestBuilder<T>()
                    .url(url).method(HttpMethod.POST)
                    .headers(commonParams.getHeaders())
                    .body(FormBody2.create(params))
                    .converter(new GsonResponseBodyConverter<T>(this.gson, type)).build();
            execute(httpRequest, responseCallback);
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        }
    }

}
