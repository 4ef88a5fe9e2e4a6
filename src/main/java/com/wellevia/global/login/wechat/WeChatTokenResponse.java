package com.wellevia.global.login.wechat;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of WeChat's sns/oauth2/access_token: the token and the user's openid for this app.
 */
public class WeChatTokenResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("openid")
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
