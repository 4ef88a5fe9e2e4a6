package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Android SDK (not rebuilt): a Graph API request. There is no Graph API
 * in this build, so a request completes, on the main thread, with no object and an error.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(org.json.JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        FacebookSdk.getExecutor().execute(() -> {
            String error = accessToken == null || accessToken.isExpired()
                    ? "no valid access token" : "Graph API not reachable from this build";
            GraphResponse response = new GraphResponse(null, error);
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(null, response));
        });
    }
}
