package com.yandex.authsdk;

/**
 * Stand-in for the Yandex LoginSDK (not rebuilt): the OAuth token of a signed-in user.
 */
public class YandexAuthToken {
    private final String value;
    private final long expiresIn;

    public YandexAuthToken(String value, long expiresIn) {
        this.value = value;
        this.expiresIn = expiresIn;
    }

    public String getValue() {
        return value;
    }

    public long expiresIn() {
        return expiresIn;
    }
}
