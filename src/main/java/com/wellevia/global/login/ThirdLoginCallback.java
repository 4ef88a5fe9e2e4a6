package com.wellevia.global.login;

import androidx.annotation.NonNull;

/**
 * Result of a third-party sign-in: the platform reports exactly one of these per login or bind.
 */
public interface ThirdLoginCallback {

    void onLoginSuccess(LoginResult result);

    void onLoginCancel();

    void onLoginFail(@NonNull Throwable t);
}
