package com.wellevia.global.core.ui.base;

import com.wellevia.global.base.utils.LogUtil;

/**
 * Result of an SDK-native login or bind screen (phone, email, APJ). The screens read it back from
 * SdkState and call exactly one of the methods.
 *
 * @param <T> the login result the screen hands back (LoginBean, ApjRegisterResultBean)
 */
public interface NativeLoginResultListener<T> {

    void onSuccess(T result);

    void onCancel();

    /**
     * Implementers that have nothing to do on failure may leave this out: the failure is logged.
     */
    default void onLoginFail(Throwable throwable) {
        LogUtil.logErrorWithThrowable("---NativeLoginResultListener---onLoginFail", throwable);
    }
}
