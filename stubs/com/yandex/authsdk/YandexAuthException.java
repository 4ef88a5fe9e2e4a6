package com.yandex.authsdk;

/**
 * Stand-in for the Yandex LoginSDK (not rebuilt): an error reported by the login.
 */
public class YandexAuthException extends Exception {
    public YandexAuthException(String error) {
        super(error);
    }
}
