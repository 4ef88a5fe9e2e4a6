/*
 * Runs an InfiPlay sign-in in an in-app web view and turns the page it is redirected to into a
 * login result. checkConfig reads the login URL, decrypts it and stores it in loginUrl, and
 * thirdLogin later hands that URL to WebViewLoginActivity, so thirdLogin depends on checkConfig
 * having filled it. The activity result brings back the intercepted redirect URL. Its query string
 * supplies the id and fauth values that are reported to mThirdLoginCallback, and cancellations and
 * failures go to the same callback.
 */
package com.wellevia.global.login.infiplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * InfiPlay登录组件
 */
public class InfiPlayLoginPlatform extends BaseLoginPlatform {

    /**
     * InfiPlay登录地址
     */
    private String loginUrl;

    @Override
    protected boolean checkConfig() {
        try {
            LoginConfig.InfiplayConfig infiplayConfig = LoginManager2.getInstance().getLoginConfig().getInfiPlayConfig();
            // The config value passes through CipherUtils.decrypt. If reading the config or
            // decrypting throws, the exception is caught below and checkConfig returns false.
            loginUrl = CipherUtils.decrypt(infiplayConfig.getLoginUrl());
            LogUtil.logDebug("---InfiPlayLoginPlatform---InfiPlay loginLoadUrl: " + loginUrl);

            // 不能为空
            if (TextUtils.isEmpty(loginUrl)) {
                // A null or empty URL is treated like a config error, so thirdLogin never runs
                // with a blank address.
                return false;
            }
        } catch (Exception e) {
            LogUtil.logError("---InfiPlayLoginPlatform---infiplay config error:" + e.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void initThird() {

    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        // These keys go to WebViewLoginActivity with FragmentWebViewLogin as its content. The two
        // intercept URLs are passed to the web view, and the page it returns arrives in
        // onActivityResult as the redirectUrl extra.
        bundle.putString("loginLoadUrl", loginUrl);
        bundle.putString("re_intercept", "https://infiplay.com/oauth/callNative");
        bundle.putString("pws_intercept", "https://infiplay.com/");
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_infi_play"));
        // The cast needs mContext to be an Activity, and request code 10001 must match the check
        // in onActivityResult.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10001);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户主动取消登录
        if (requestCode == 10001 && resultCode == Activity.RESULT_CANCELED) {
            notifyLoginCancel();
        }
        // Other request codes are ignored. A RESULT_OK with no redirectUrl extra is reported as a
        // failure, and any other RESULT_OK is parsed.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            String redirectUrl = data.getStringExtra("redirectUrl");
            if (TextUtils.isEmpty(redirectUrl)) {
                notifyLoginFail(new Exception("Intent date is null"));
            } else {
                handleRedirectUrl(redirectUrl);
            }
        }
    }

    /**
     * 处理重定向地址获得参数
     */
    private void handleRedirectUrl(String redirectUrl) {
        Map<String, String> params = new HashMap<>(16);
        // Only the text after the first '?' is parsed. A URL without a '?' leaves params empty and
        // ends in the missing-params failure below.
        int index = redirectUrl.indexOf("?");
        if (index != -1) {
            String[] allStr = redirectUrl.substring(index + 1).trim().split("&");
            for (String str : allStr) {
                if (null != str) {
                    // A limit of 2 splits only at the first '=', so a value may itself contain
                    // '='. For ?id=42&fauth=ab=c&x the map gets id=42 and fauth=ab=c, and x is
                    // skipped because it has no value.
                    String[] keyValue = str.trim().split("=", 2);
                    if (keyValue.length >= 2) {
                        params.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        // A missing id or fauth is reported as a login failure.
        if (TextUtils.isEmpty(params.get("id")) || TextUtils.isEmpty(params.get("fauth"))) {
            notifyLoginFail(new Exception("Redirect url params is missing"));
            return;
        }
        // params.get("login") is null when the redirect has no login parameter, and the last three
        // fields are blank.
        notifyLoginSuccess(LoginResult.create(params.get("id"), params.get("fauth"), params.get("login"), "", "", ""));
    }

    /**
     * 通知登录成功
     */
    private void notifyLoginSuccess(LoginResult loginResult) {
        // Each notify helper drops the event when no callback is set.
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginSuccess(loginResult);
        }
    }

    /**
     * 通知登录取消
     */
    private void notifyLoginCancel() {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

    /**
     * 通知登录失败
     */
    private void notifyLoginFail(Throwable e) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginFail(e);
        }
    }
}
