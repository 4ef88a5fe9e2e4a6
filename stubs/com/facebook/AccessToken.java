package com.facebook;

/**
 * Stand-in for the Facebook Android SDK (not rebuilt): the access token of the signed-in user. No one is
 * signed in until setCurrentAccessToken is called.
 */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expiresAtMillis;

    public AccessToken(String token, long expiresAtMillis) {
        this.token = token;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
