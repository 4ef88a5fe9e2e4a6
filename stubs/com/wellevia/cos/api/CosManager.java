package com.wellevia.cos.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the maker's COS upload SDK (com.wellevia.cos, absent here) with the members
 * PinchFace calls: its debug-log switch and an object upload made as COS's PUT Object, the bytes
 * PUT to host/bucket/key with the temporary credential's session token in x-cos-security-token.
 * The server stand-in (PinchFaceServer) stores the objects.
 */
public class CosManager {

    private static final String TAG = "CosManager";
    private static final CosManager INSTANCE = new CosManager();

    private final OkHttpClient client = new OkHttpClient();
    private volatile boolean logDebug;

    public static CosManager getInstance() {
        return INSTANCE;
    }

    public void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    /**
     * Stores data as key in bucket at host; fails when the server refuses it.
     */
    public void putObject(String host, String bucket, String key, byte[] data, String sessionToken) throws IOException {
        String url = host + "/" + bucket + "/" + key;
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .header("x-cos-security-token", sessionToken)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (logDebug) {
                Log.d(TAG, "PUT " + url + " -> " + response.code());
            }
            if (!response.isSuccessful()) {
                throw new IOException("PUT " + url + " answered " + response.code());
            }
        }
    }
}
