package com.wellevia.global.login.honor;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of Honor's oauth2/v3/token endpoint to an authorization_code grant.
 */
public class HonorTokenResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("id_token")
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
