package com.wellevia.global.base.exception;

/**
 * The third-party app a share or sign-in needs is not installed. Callers test for this type to
 * show the "app not installed" hint instead of a generic failure.
 */
public class AppUninstallException extends Exception {

    public AppUninstallException(String message) {
        super(message);
    }
}
