/*
 * Holds a single access token string, exposed read-only through its getter.
 */
package com.wellevia.global.core.bean.apj;

/**
 * A+ Japan access token.
 */
public class ApjTokenResultBean {

    private String apjAccessToken;

    public String getApjAccessToken() {
        return apjAccessToken;
    }
}
