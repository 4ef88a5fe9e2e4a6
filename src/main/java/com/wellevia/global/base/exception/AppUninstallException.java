package com.wellevia.global.base.exception;

/**
 * The third-party app a login or share needs is not installed.
 */
public class AppUninstallException extends Exception {

    public AppUninstallException(String message) {
        super(message);
    }
}
