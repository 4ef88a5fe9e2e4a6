package com.wellevia.pinchface.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.pinchface.api.ApiEndpoints;
import com.wellevia.pinchface.util.HashUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the last answer of each API request (save) and gives it back when the server cannot be
 * reached or fails with a 5xx (recover), marked with CACHE_HEADER so that it is not saved again.
 * Answers the server gave on purpose, 2xx to 4xx, stand. A request is known by its method, URL
 * and form fields (less timestamp and sign, which change on every request) and, unless its path
 * was marked as not needing the token, by the token header.
 */
public class ErrorRecovery {

    public static final String CACHE_HEADER = "X-PinchFace-Recovered";

    private static final Set<String> tokenFreePaths = Collections.synchronizedSet(new HashSet<String>());

    private static final ErrorRecovery instance = new ErrorRecovery();

    private SharedPreferences store;

    public static ErrorRecovery getInstance() {
        return instance;
    }

    public void init(Context context) {
        store = context.getSharedPreferences("pinchface_recovery", Context.MODE_PRIVATE);
    }

    public static void markTokenRequired(String path) {
        tokenFreePaths.remove(path);
    }

    public static void markTokenNotRequired(String path) {
        tokenFreePaths.add(path);
    }

    /**
     * Keeps a text answer; typed answers (credentials) and bytes (images, which have their own
     * cache) are not kept.
     */
    public void save(Request request, Object result) {
        if (store != null && result instanceof String) {
            store.edit().putString(key(request), (String) result).apply();
        }
    }

    /**
     * The answer to use for request: the kept one when response is missing (no connection) or a
     * server error and one is kept, else response itself.
     */
    public Response recover(Request request, Response response) {
        if (store == null || (response != null && response.code() < 500)) {
            return response;
        }
        String saved = store.getString(key(request), null);
        if (saved == null) {
            return response;
        }
        if (response != null) {
            response.close();
        }
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header(CACHE_HEADER, "1")
                .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), saved))
                .build();
    }

    private static String key(Request request) {
        StringBuilder key = new StringBuilder(request.method()).append(' ').append(request.url());
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            TreeMap<String, String> fields = new TreeMap<>();
            for (int i = 0; i < body.size(); i++) {
                if (!"timestamp".equals(body.name(i)) && !"sign".equals(body.name(i))) {
                    fields.put(body.name(i), body.value(i));
                }
            }
            key.append(fields);
        }
        // send marks its path as given, relative to the base URL (which may have a path of its own)
        String url = request.url().toString();
        if (!url.startsWith(ApiEndpoints.baseUrl) || !tokenFreePaths.contains(url.substring(ApiEndpoints.baseUrl.length()))) {
            key.append(request.header("token"));
        }
        return HashUtils.md5(key.toString());
    }
}
