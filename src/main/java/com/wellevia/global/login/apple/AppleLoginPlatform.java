/*
 * Runs a web-based third-party sign-in and turns its redirect into a login result. checkConfig
 * decrypts the client id and redirect URI into fields, and thirdLogin later bundles them for
 * FragmentAppleLogin, started for result with request code 10009, so checkConfig must run first.
 * onActivityResult sends a cancel to the cancel callback and a returned body to handleRedirect,
 * which parses and validates it before reporting success or failure.
 */
package com.wellevia.global.login.apple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.HashMap;
import java.util.Map;

public class AppleLoginPlatform extends BaseLoginPlatform {

    /**
     * Bundle keys that FragmentAppleLogin reads back in onInitData.
     */
    protected static final String KEY_CLIENT_ID = "apple_client_id";
    protected static final String KEY_REDIRECT = "apple_redirect_url";
    private String clientId;
    private String redirectUri;

    @Override
    protected boolean checkConfig() {
        try {
            LoginConfig.ThirdLoginConfig thirdLoginConfig = LoginManager2.getInstance().getLoginConfig().getAppleConfig();
            String ciphertext = thirdLoginConfig.getClientId();
            String redirect = thirdLoginConfig.getRedirectUri();
            clientId = CipherUtils.decrypt(ciphertext);
            redirectUri = CipherUtils.decrypt(redirect);

            LogUtil.logDebug("---AppleLoginPlatform---app clientId: " + clientId + " redirectUri=" + redirectUri);
            // Fails when either decrypted value is null or empty.
            return !TextUtils.isEmpty(redirectUri) && !TextUtils.isEmpty(clientId);
        } catch (Exception e) {
            LogUtil.logError("---AppleLoginPlatform---apple config error:" + e.toString());
        }
        return true;
    }

    @Override
    protected void initThird() {

    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLIENT_ID, clientId);
        bundle.putString(KEY_REDIRECT, redirectUri);
        // mContext must be an Activity for the cast below to succeed.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentAppleLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10009);
    }

    @Override
    public void logout() {

    }

    /**
     * callback
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == 10009 && resultCode == Activity.RESULT_CANCELED) {
            notifyCancel();
        }
        if (requestCode == 10009 && resultCode == Activity.RESULT_OK) {
            // Both extras are written by FragmentAppleLogin.returnResult: the redirect payload,
            // and the random state that fragment put in the authorization URL.
            String body = data.getStringExtra("apple_data");
            String stateRequest = data.getStringExtra("apple_state");
            if (TextUtils.isEmpty(body)) {
                notifyFailure(new Exception("Intent date is null"));
            } else {
                handleRedirect(body, stateRequest);
            }
        }
    }

    private void handleRedirect(String body, String state) {
        // Parses key=value pairs split on '&', without URL decoding. For example,
        // "code=c1&id_token=h.p.s&state=s1" gives code c1, id_token h.p.s and state s1. Items with
        // no value are skipped, a repeated key keeps its last value, and only the text between the
        // first and second '=' is kept.
        String[] splits = body.trim().split("&");
        Map<String, String> params = new HashMap<>(16);
        for (String item : splits) {
            if (null != item) {
                String[] pair = item.trim().split("=");
                if (pair.length >= 2) {
                    params.put(pair[0], pair[1]);
                }
            }
        }
        String id_token = params.get("id_token");
        String code = params.get("code");
        String stateResult = params.get("state");
        if (TextUtils.isEmpty(id_token) || TextUtils.isEmpty(code)) {
            LogUtil.logError("---AppleLoginPlatform---token is empty id_token empty=" + TextUtils.isEmpty(id_token)
                    + " code empty=" + TextUtils.isEmpty(code));
            notifyFailure(new Exception("token is empty"));
            return;
        }
        // The echoed state must equal the one the fragment generated; a missing echo or a null
        // request state fails here.
        if (TextUtils.isEmpty(stateResult) || !stateResult.equals(state)) {
            LogUtil.logError("---AppleLoginPlatform---stateResult=" + stateResult + " stateRequest=" + state);
            notifyFailure(new Exception("state invalid"));
            return;
        }

        // The token's sub claim becomes the uid, and the code, email and raw token go into the
        // result with the other fields empty.
        JWT jwt = new JWT(id_token);
        String uid = jwt.getClaim("sub").asString();
        String email = jwt.getClaim("email").asString();
        LoginResult loginResult = LoginResult.create(uid, code, "", email,
                "", "", id_token);
        LogUtil.logDebug("---AppleLoginPlatform---apple body=" + loginResult);
        notifySuccess(loginResult);
    }

    /**
     * When no callback is registered, the outcome is dropped.
     */
    private void notifySuccess(LoginResult loginResult) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(loginResult);
        }
    }

    private void notifyFailure(Throwable t) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(t);
        }
    }

    private void notifyCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }
}
