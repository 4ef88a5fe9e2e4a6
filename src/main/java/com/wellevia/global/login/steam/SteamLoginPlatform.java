/*
 * Signs a user in to Steam through an in-app WebView and reads the outcome from the URL it
 * returns. checkConfig decrypts the login URL and reads the success URL. thirdLogin then starts
 * WebViewLoginActivity with both values, using request code 10005. onActivityResult takes the
 * "redirectUrl" extra and hands it to handleRedirectUrl. That method parses the query and reports
 * failure when a "code" parameter is present, or success with thirdId, accessToken and thirdName
 * otherwise. initThird and logout do nothing.
 */
package com.wellevia.global.login.steam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

public class SteamLoginPlatform extends BaseLoginPlatform {
    private String loginUrl;
    /**
     * Success URL taken from LoginManager2 in checkConfig and passed to the WebView as
     * "re_intercept".
     */
    public String reIntercept;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Must match the request code used in thirdLogin; results for other codes are ignored
        // here.
        if (requestCode == 10005) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (mThirdLoginCallback != null) {
                    mThirdLoginCallback.onLoginCancel();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // The WebView screen returns the URL it stopped on under the "redirectUrl" extra.
                String redirectUrl = data.getStringExtra("redirectUrl");
                if (TextUtils.isEmpty(redirectUrl)) {
                    if (mThirdLoginCallback != null) {
                        mThirdLoginCallback.onLoginFail(new Exception("Intent date is null"));
                    }
                    return;
                }
                // Only the part before the first "?" is logged, so the query with the token stays
                // out of the log.
                LogUtil.logDebug("-----SteamPlatform-----redirectUrl:"+redirectUrl.split("\\?")[0]);
                handleRedirectUrl(redirectUrl);

            } else {
                // Any result code other than canceled or OK is reported as a failure.
                mThirdLoginCallback.onLoginFail(new Exception("twitter resultCode is" + resultCode));
            }
        }

    }

    @Override
    protected void initThird() {}

    @Override
    public void logout(){
    }

    @Override
    protected void thirdLogin(){
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl",loginUrl);
        bundle.putString("headTitle", ResourceHelper.getStringOrNull(mContext,"global_lib_login_steam") );
        bundle.putString("re_intercept", reIntercept);
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity)mContext).startActivityForResult(intent, 10005);
    }



    @Override
    protected boolean checkConfig() {
        try {
            LoginConfig.SteamLoginConfig steamLoginConfig= LoginManager2.getInstance().getLoginConfig().getSteamConfig();
            String loginUrlStr=steamLoginConfig.getLoginUrl();
            loginUrl= CipherUtils.decrypt(loginUrlStr);
            // Read here rather than in thirdLogin, so checkConfig must run before the WebView is
            // opened.
            reIntercept= LoginManager2.getInstance().getLoginSuccessUrl();
            LogUtil.logDebug("-----SteamPlatform----- steamLoginUrl:" +loginUrl);
            // Only the login URL is required; an empty success URL still passes.
            return !TextUtils.isEmpty(loginUrl);
        } catch (Exception e) {
            LogUtil.logError("-----SteamPlatform-----steam config error"+e.toString());
            return false;
        }
    }

    /**
     * 解析重定向地址中的参数并回调登录结果，带 code 参数时视为失败
     */
    private void handleRedirectUrl(String url) {
        Map<String, String> queryMap = parseQueryParams(url);
        // For example, "...?code=403" reports "steam code is403", whatever other parameters are
        // present.
        if (queryMap.containsKey("code")) {
            String code=queryMap.get("code");
            mThirdLoginCallback.onLoginFail(new Exception("steam code is"+code));
        }else{
            // A missing key yields null, which is passed to LoginResult as is.
            String thirdId =queryMap.get("thirdId");
            String thirdToken=queryMap.get("accessToken");
            String thirdName=  queryMap.get("thirdName");
            LogUtil.logDebug("-----SteamPlatform-----twitter thirdId:"+thirdId+" thirdToken:***"+" thirdName:"+thirdName);
            // Only id, token and name are known here; the other three fields are empty strings.
            LoginResult loginResult = LoginResult.create(thirdId, thirdToken,thirdName, "", "","");
            mThirdLoginCallback.onLoginSuccess(loginResult);

        }

    }



    /**
     * 解析重定向地址中的查询参数
     *
     * @return 重定向地址中的参数集合
     */
    @NonNull
    private Map<String, String> parseQueryParams(String url) {
        // Cuts at the first "?", then splits on "&" and the first "=". For example, "u?x=1&y&z=2=3"
        // gives {x=1, z=2=3}: a pair without "=" is dropped and a value keeps any later "=". Values
        // are URL-decoded, and a repeated key keeps its last value.
        Map<String, String> queryMap = new HashMap<>(16);
        // Only the first "?" counts; a later "?" stays part of the query.
        int questionIndex = url.indexOf("?");
        if (questionIndex != -1) {
            String queryString = url.substring(questionIndex + 1).trim();
            String[] queryParams = queryString.split("&");
            for (String queryParam : queryParams) {
                if (queryParam != null) {
                    // A limit of 2 keeps any further "=" inside the value.
                    String[] keyValue = queryParam.trim().split("=", 2);
                    if (keyValue.length >= 2) {
                        queryMap.put(keyValue[0], Uri.decode(keyValue[1]));
                    }
                }
            }
        }
        // Logs only the keys, so values such as the token are not written out.
        LogUtil.logDebug("-----SteamPlatform-----getOAuthResult = " + queryMap.keySet().toString());
        return queryMap;
    }

}
