/*
 * Wraps a login callback and clears the real-name-required flag in SessionStateManager on every
 * outcome, whether success, failure, cancel or privacy refusal, before forwarding it. The next
 * login flow therefore starts without that flag carried over, and a null delegate makes each event
 * only reset the flag.
 */
package com.wellevia.global.core.decorator;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SessionStateManager;

public class LoginCallbackDecorator implements IGlobalSdkAPICallback.ILoginCallback {
    private IGlobalSdkAPICallback.ILoginCallback callback;

    public LoginCallbackDecorator(IGlobalSdkAPICallback.ILoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Called before forwarding, so the delegate sees the flag already reset.
     */
    private void resetLoginState() {
        SessionStateManager.getInstance().setRealNameRequired(false);
    }

    @Override
    public void onDisagreePrivacy() {
        resetLoginState();
        if (callback != null) {
            callback.onDisagreePrivacy();
        }
    }

    @Override
    public void onLoginCancel() {
        resetLoginState();
        if (callback != null) {
            callback.onLoginCancel();
        }
    }

    @Override
    public void onLoginFail(int code, String errMessage, String extra) {
        resetLoginState();
        if (callback != null) {
            callback.onLoginFail(code, errMessage, extra);
        }
    }

    @Override
    public void onLoginSuccess(String uid, String token, String userName) {
        resetLoginState();
        if (callback != null) {
            callback.onLoginSuccess(uid, token, userName);
        }
    }
}
