/*
 * Runs the cr sign-in as an OAuth authorization-code flow inside a WebView. checkConfig loads the
 * client id, redirect URL and base URL from the third-party account config and must succeed before
 * thirdLogin builds a usable URL. thirdLogin generates a random state, remembers it, and starts
 * the WebView login activity for request 10021 with the redirect URL as the intercept prefix.
 * onActivityResult parses the returned redirect URL, checks the state once, and reports the code,
 * a cancel or a failure to mThirdLoginCallback when one is set.
 */
package com.wellevia.global.login.cr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseThirdLoginPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * @Des: cr登录，通过WebView重定向解析code
 */
public class CrLoginPlatform extends BaseThirdLoginPlatform {

    private String clientId;
    private String redirectUrl;
    /**
     * 拼接url的baseurl
     */
    private String baseUrl;
    /**
     * 本次授权请求携带的state
     */
    private String state;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10021 must match the request code used in thirdLogin. Result codes other than OK and
        // CANCELED produce no callback.
        if (10021 == requestCode) {
            if (Activity.RESULT_CANCELED == resultCode) {
                notifyCancel();
            } else if (Activity.RESULT_OK == resultCode) {
                if (null != data) {
                    String redirectUrl = data.getStringExtra("redirectUrl");
                    if (TextUtils.isEmpty(redirectUrl)) {
                        notifyFailure(new Exception("redirectUrl data is null or empty"));
                        return;
                    }
                    Map<String, String> hashMap = getOAuthResult(redirectUrl);
                    String expectedState = this.state;
                    // The stored state is cleared before it is compared, so each state is accepted
                    // at most once. A repeated result, or one arriving without a prior thirdLogin,
                    // fails as a mismatch.
                    this.state = null;
                    String returnedState = hashMap.get("state");
                    // An empty expected state fails even when the returned state is also empty.
                    if (TextUtils.isEmpty(expectedState) || !expectedState.equals(returnedState)) {
                        notifyFailure(new Exception("cr state does not match"));
                        return;
                    }
                    String code = hashMap.get("code");
                    if (!TextUtils.isEmpty(code)) {
                        notifySuccess(LoginResult.fromCode(code));
                    } else {
                        notifyFailure(new Exception("cr code is null"));
                    }

                } else {
                    notifyFailure(new Exception("Intent data is null"));
                }
            }
        }
    }

    @Override
    protected void initThird() {

    }

    @Override
    protected void thirdLogin() {
        // A fresh random UUID per attempt is sent as state and kept in the field so
        // onActivityResult can match it.
        String uuid = UUID.randomUUID().toString();
        this.state = uuid;
        // redirectUrl serves both as redirect_uri here and as the re_intercept prefix below, so
        // the server's redirect is caught by the WebView before it loads.
        String loginUrl = baseUrl +
                "?client_id=" + clientId +
                "&redirect_uri=" + redirectUrl +
                "&state=" + uuid +
                "&response_type=code" +
                "&utm_source=crgames&utm_campaign=opmw";
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loginUrl);
        bundle.putString("re_intercept", redirectUrl); //重定向的redirectUri
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_cr"));
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10021);
    }

    //这里不需要调用sdk的登出
    @Override
    public void logout() {

    }

    @Override
    protected boolean checkConfig() {

        try {
            ThirdAccountConfigBean.CrConfig crConfig =
                    LoginManager.getInstance().getThirdAccountConfig().getCrConfig();
            String clientId = crConfig.getClientId();
            String redirectURL = crConfig.getRedirectUrl();
            String baseUrl = crConfig.getBaseUrl();
            this.clientId = ConfigUtil.resolve(clientId);
            this.redirectUrl = ConfigUtil.resolve(redirectURL);
            this.baseUrl = ConfigUtil.resolve(baseUrl);
            LogUtil.logDebug("-AuthCrLoginWebPlatformcr mailClientId:" + this.clientId
                    + " mailRedirectURL:" + this.redirectUrl
                    + " loadBaseUrl="+this.baseUrl
            );
        } catch (Exception e) {
            // Any exception while reading the config, such as a missing cr section, makes the
            // check fail instead of propagating.
            LogUtil.logWarning("-AuthCrLoginWebPlatformcr config error:" + e.toString());
            return false;
        }
        // The resolved field values are tested, not the raw config strings, and all three must be
        // non-empty.
        return !(TextUtils.isEmpty(clientId)
                || TextUtils.isEmpty(redirectUrl)
                || TextUtils.isEmpty(baseUrl));
    }

    private void notifyCancel() {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

    private void notifySuccess(LoginResult loginResult) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginSuccess(loginResult);
        }
    }

    private void notifyFailure(Throwable throwable) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginFail(throwable);
        }
    }

    @NonNull
    private Map<String, String> getOAuthResult(String redirectUrl) {
        Map<String, String> hashMap = new HashMap<>(16);
        if (redirectUrl.indexOf(this.redirectUrl) != -1) {
            String substring = redirectUrl.substring(this.redirectUrl.length() + 1).trim();
            String[] split = substring.split("&");
            for (String str : split) {
                if (null != str) {
                    String[] strs = str.trim().split("=");
                    if (strs.length >= 2) {
                        hashMap.put(strs[0], strs[1]);
                    }
                }
            }
        }
        LogUtil.logDebug("-AuthCrLoginWebPlatform" + "getOAuthResult = " + hashMap.toString());
        return hashMap;
    }
}
