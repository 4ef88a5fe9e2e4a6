/*
 * Signs a user in to Twitter through an in-app WebView served by a configured login URL.
 * checkConfig decrypts the key, secret and login URL and reads the success URL. thirdLogin
 * encrypts the host and a JSON of app parameters, appends both to the login URL and starts
 * WebViewLoginActivity with request code 10004. When the activity returns OK with a non-empty
 * "redirectUrl", handleRedirectUrl parses its query and always reports success with thirdId,
 * accessToken and thirdName. initThird and logout do nothing.
 */
package com.wellevia.global.login.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.ConfigResource;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginPlatform extends BaseLoginPlatform {

    /**
     * apiKey and apiSecret are only decrypted, checked and (the key) logged; neither goes into the
     * login URL.
     */
    private String apiKey;
    private String apiSecret;
    private String loginUrl;
    public String reIntercept;
    /**
     * The same key encrypts both the host and the params in thirdLogin.
     */
    private final String encryptKey = "YOUR_ENCRYPT_KEY";

    public TwitterLoginPlatform() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Must match the request code used in thirdLogin; other request codes are ignored.
        if (requestCode == 10004) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (mThirdLoginCallback != null) {
                    mThirdLoginCallback.onLoginCancel();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                String redirectUrl = data.getStringExtra("redirectUrl");
                if (TextUtils.isEmpty(redirectUrl)) {
                    if (mThirdLoginCallback != null) {
                        mThirdLoginCallback.onLoginFail(new Exception("Intent date is null"));
                    }
                    return;
                }
                // No failure marker is checked; any non-empty redirect goes to handleRedirectUrl,
                // which always reports success.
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

        // The host from LoginManager2 is encrypted with encryptKey before it goes into the URL.
        String encryptHost = CipherUtils.encrypt(LoginManager2.getInstance().getHost(),encryptKey);
        String encryptParams = buildEncryptedParams();
        // Yields "loginUrl?params=<encrypted JSON>&host=<encrypted host>", with both values
        // inserted as CipherUtils returns them, not URL-encoded here.
        String loginLoadUrl = loginUrl + "?params=" + encryptParams + "&host=" + encryptHost;
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl",loginLoadUrl);
        bundle.putString("headTitle", ResourceHelper.getStringOrNull(mContext,"global_lib_login_twitter") );
        bundle.putString("re_intercept", reIntercept);
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
       ((Activity)mContext).startActivityForResult(intent, 10004);
    }



    @Override
    protected boolean checkConfig() {
        try {
            LoginConfig.TwitterLoginConfig twitterLoginConfig= LoginManager2.getInstance().getLoginConfig().getTwitterConfig();
            String twitterKeyStr= twitterLoginConfig.getKey();
            String twitterSceretStr= twitterLoginConfig.getSecret();
            String twitterUrlStr= twitterLoginConfig.getLoginUrl();
            apiKey = CipherUtils.decrypt(twitterKeyStr);
            apiSecret = CipherUtils.decrypt(twitterSceretStr);
            loginUrl = CipherUtils.decrypt(twitterUrlStr);
            // Used both in the WebView bundle and inside the encrypted params, so checkConfig must
            // run before thirdLogin.
            reIntercept= LoginManager2.getInstance().getLoginSuccessUrl();
            LogUtil.logDebug("-----TwitterPlatform-----twitter twitterKey:" + apiKey+" twitterSecret:***"+" twitterLoginUrl:"+loginUrl);
            // All three decrypted values must be non-empty for the platform to be usable.
            return !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(apiSecret)&& !TextUtils.isEmpty(loginUrl);
        } catch (Exception e) {
            LogUtil.logError("-----TwitterPlatform-----twitter config error"+e.toString());
            return false;
        }
    }

    /**
     * 解析重定向地址中的参数并回调登录成功
     */
    private void handleRedirectUrl(String url) {
        Map<String, String> queryMap = parseQueryParams(url);
        // Missing keys yield null and are still reported as a successful login.
        String thirdId =queryMap.get("thirdId");
        String thirdToken=queryMap.get("accessToken");
        String thirdName=  queryMap.get("thirdName");
        LogUtil.logDebug("-----TwitterPlatform-----twitter thirdId:"+thirdId+" thirdToken:***"+" thirdName:"+thirdName);
        LoginResult loginResult = LoginResult.create(thirdId, thirdToken,thirdName, "", "","");
        mThirdLoginCallback.onLoginSuccess(loginResult);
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
        // Logs only the keys, so the token value is not written out.
        LogUtil.logDebug("-----TwitterPlatform-----getOAuthResult = " + queryMap.keySet().toString());
        return queryMap;
    }

    /**
     * 构建加密后的 params 参数
     * <p>
     * 参数列表：
     * appId： appId
     * osType： android 对应 2
     * packageName： 包名
     * loginUrlSuccess： 登录成功回调地址
     *
     * @return 加密后的参数数据
     */
    private String buildEncryptedParams() {
        JSONObject parameters = new JSONObject();
        try {
            // appId comes from the app's config resources, not from the Twitter login config.
            parameters.put("appId", ConfigResource.getString(mContext, "appId"));
            parameters.put("osType", "2");
            parameters.put("packageName", mContext.getPackageName());
            parameters.put("loginUrlSuccess", reIntercept);
        } catch (JSONException e) {
            // Rethrown unchecked so thirdLogin does not need to declare it.
            throw new RuntimeException(e);
        }

        // The whole JSON text, e.g. {"appId":…,"osType":"2",…}, is encrypted with encryptKey as
        // one string.
        String paramsEncrypted = CipherUtils.encrypt(parameters.toString(), encryptKey);
        return paramsEncrypted;
    }
}
