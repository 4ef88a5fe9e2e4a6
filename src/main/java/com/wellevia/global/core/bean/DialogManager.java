package com.wellevia.global.core.bean;

/**
 * Which SDK dialogs are up: while the GDPR consent shows, a login call is remembered and run after
 * it.
 */
public class DialogManager {

    private boolean gdprPopUping;
    private boolean loginMethodCall;

    public boolean isGdprPopUping() {
        return gdprPopUping;
    }

    public void setGdprPopUping(boolean gdprPopUping) {
        this.gdprPopUping = gdprPopUping;
    }

    public boolean isLoginMethodCall() {
        return loginMethodCall;
    }

    public void setLoginMethodCall(boolean loginMethodCall) {
        this.loginMethodCall = loginMethodCall;
    }
}
