package com.wellevia.global.login.huawei;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of Huawei's oauth2/v3/token endpoint to an authorization_code grant.
 */
public class HuaweiTokenResponse {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
