/*
 * Runs an authorization-code login in a web view. checkConfig decrypts the client id, redirect URL
 * and base URL from the login config, and succeeds only if all three are non-empty. thirdLogin
 * builds the authorize URL with a fresh random state and opens WebViewLoginActivity for request
 * 10021. onActivityResult parses the intercepted redirect URL, checks the state and reports
 * cancel, success or failure to mThirdLoginCallback. The fields set by checkConfig and thirdLogin
 * must be in place before the result arrives.
 */
package com.wellevia.global.login.cr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import java.util.UUID;

public class CrWebLoginPlatform extends BaseLoginPlatform {

    private String clientId;
    private String redirectUrl;
    private String loadBaseUrl;
    /**
     * Set by each thirdLogin call, and compared against the state in the result; while it is null,
     * every OK result fails.
     */
    private String state;

    @Override
    protected boolean checkConfig() {
        try {

            LoginConfig.CrConfig loginConfig = LoginManager2.getInstance().getLoginConfig().getCrConfig();
            String clientId = loginConfig.getClientId();
            String redirectUrl = loginConfig.getRedirectUrl();
            String loadBaseUrl = loginConfig.getLoadBaseUrl();
            this.clientId = CipherUtils.decrypt(clientId);
            this.redirectUrl = CipherUtils.decrypt(redirectUrl);
            this.loadBaseUrl = CipherUtils.decrypt(loadBaseUrl);
            LogUtil.logDebug("-AuthCrLoginWebPlatform" + "cr mailClientId:" + this.clientId
                    + " mailRedirectURL:" + this.redirectUrl + " loadBaseUrl=" + this.loadBaseUrl );
            // Any exception from reading or decrypting the config lands in the catch and yields
            // false, which can leave some fields already assigned.
            return !TextUtils.isEmpty(this.clientId)&&!TextUtils.isEmpty(this.redirectUrl)
                    &&!TextUtils.isEmpty(this.loadBaseUrl);
        } catch (Exception e) {
            LogUtil.logError("-AuthCrLoginWebPlatform" + "cr config error:" + e.toString());
        }
        return false;
    }

    @Override
    protected void initThird() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must match the request code passed to startActivityForResult in thirdLogin. Result codes
        // other than CANCELED and OK produce no callback.
        if (requestCode == 10021) {

            if (resultCode == Activity.RESULT_CANCELED) {
                notifyCancel();
            } else if (resultCode == Activity.RESULT_OK) {
                Exception exception = null;
                if (data != null) {
                    String reInterceptedUrl = data.getStringExtra("redirectUrl");
                    if (!TextUtils.isEmpty(reInterceptedUrl)) {
                        Map<String, String> params = parseOAuthResult(reInterceptedUrl);
                        String code = params.get("code");
                        String returnedState = params.get("state");
                        // The state check comes first, so a mismatched state fails even when a
                        // code is present.
                        if (state == null || !state.equals(returnedState)) {
                            exception = new Exception("cr state mismatch");
                        } else if (!TextUtils.isEmpty(code)) {
                            notifySuccess(LoginResult.fromCode(code));
                        } else {
                            exception = new Exception("cr code is null");
                        }
                    } else {
                        exception = new Exception("redirectUrl data is null or empty");
                    }
                } else {
                    exception = new Exception("Intent data is null");
                }

                // Only the success branch leaves exception null, so each OK result triggers
                // exactly one callback.
                if (null != exception) {
                    notifyFailure(exception);
                }
            }
        }
    }

    @Override
    protected void thirdLogin() {
        // state 为随机值
        state = UUID.randomUUID().toString();
        // Values are appended as they are, with no URL encoding.
        String loadUrl = loadBaseUrl + "?client_id=" + clientId
                + "&redirect_uri=" + redirectUrl
                + "&state=" + state
                + "&response_type=code"
                + "&utm_source=crgames"
                + "&utm_campaign=opmw";

        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loadUrl);
        bundle.putString("re_intercept", redirectUrl);
        bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_cr"));
        // The bundle becomes the fragment's arguments through WebViewLoginActivity.getIntent and
        // onInitData.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10021);

    }


    @NonNull
    private Map<String, String> parseOAuthResult(String reinterceptUrl) {
        Map<String, String> retMap = new HashMap<>(16);
        if (reinterceptUrl.indexOf(redirectUrl) != -1) {
            String params = reinterceptUrl.substring(redirectUrl.length() + 1).trim();
            String[] pairs = params.split("&");
            for (String pair : pairs) {
                if (pair != null) {
                    pair = pair.trim();
                    String[] param = pair.split("=");
                    if (param.length >= 2) {
                        retMap.put(param[0], param[1]);
                    }
                }
            }
        }
        LogUtil.logDebug("-AuthCrLoginWebPlatform" + "getOAuthResult keys = " + retMap.keySet().toString());
        return retMap;
    }

    @Override
    public void logout() {

    }

    /**
     * Each notify helper does nothing when no callback has been set.
     */
    private void notifyCancel() {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

    private void notifySuccess(LoginResult result) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginSuccess(result);
        }
    }

    private void notifyFailure(Throwable throwable) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginFail(throwable);
        }
    }
}
