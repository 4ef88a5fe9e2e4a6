package com.wellevia.global.core.bean;

/**
 * Xsolla access token for the pay session.
 */
public class XAccessTokenBean {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
