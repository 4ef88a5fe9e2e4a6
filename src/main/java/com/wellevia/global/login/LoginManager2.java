package com.wellevia.global.login;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.factory.LoginPlatformFactory;

/**
 * Entry to the third-party logins. It holds the login config and the server addresses the web
 * logins need, creates the platform for a login type and forwards activity results to the
 * platform that is signing in.
 */
public class LoginManager2 {

    private static final LoginManager2 INSTANCE = new LoginManager2();

    private LoginConfig loginConfig;
    /** Page the web logins (twitter, steam) are sent back to when sign-in is done. */
    private String webLoginCallbackUrl;
    /** Account server host, handed to the web login page. */
    private String proHostImapi;
    private BaseLoginPlatform currentPlatform;

    private LoginManager2() {
    }

    public static LoginManager2 getInstance() {
        return INSTANCE;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public String getLoginSuccessUrl() {
        return webLoginCallbackUrl;
    }

    public void setWebLoginCallbackUrl(String webLoginCallbackUrl) {
        this.webLoginCallbackUrl = webLoginCallbackUrl;
    }

    public String getHost() {
        return proHostImapi;
    }

    public void setProHostImapi(String proHostImapi) {
        this.proHostImapi = proHostImapi;
    }

    /**
     * Signs in with the platform named thirdType ("google", "fb", "twitter", ...). A platform that
     * cannot be created (unknown name, SDK missing) ends in onLoginFail.
     */
    public void login(Context context, String thirdType, ThirdLoginCallback callback) {
        BaseLoginPlatform platform = createPlatform(thirdType, callback);
        if (platform != null) {
            platform.login(context, callback);
        }
    }

    /**
     * Same as login, for binding the signed-in account to the current SDK user.
     */
    public void loginForResult(Context context, String thirdType, ThirdLoginCallback callback) {
        BaseLoginPlatform platform = createPlatform(thirdType, callback);
        if (platform != null) {
            platform.bind(context, callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentPlatform != null) {
            currentPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    private BaseLoginPlatform createPlatform(String thirdType, ThirdLoginCallback callback) {
        BaseLoginPlatform platform = LoginPlatformFactory.create(thirdType);
        if (platform == null) {
            LogUtil.logError("---LoginManager2---login platform unavailable: " + thirdType);
            callback.onLoginFail(new IllegalStateException("login platform unavailable: " + thirdType));
            return null;
        }
        currentPlatform = platform;
        return platform;
    }
}
