/*
 * Signs a user in through the Facebook SDK and turns the account into a LoginResult for the shared
 * ThirdLoginCallback. initThird registers a single SDK callback. thirdLogin either opens the SDK
 * login screen or, when a cached token has not expired, goes straight to requestUserInfo. The
 * login screen's outcome arrives only after the host forwards onActivityResult here; the
 * registered callback then calls requestUserInfo, which shows a loading dialog and fetches id,
 * name and email from the Graph API. buildLoginResult parses that reply, dismisses the dialog and
 * reports success.
 */
package com.wellevia.global.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ThreadPoolUtil;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginPlatform extends BaseLoginPlatform {


    /**
     * Created once in initThird. While it is null the SDK callback is not registered, and
     * onActivityResult ignores every result.
     */
    private CallbackManager callbackManager;
    /**
     * Opened by requestUserInfo. Every completion path of the Graph request has to dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected boolean checkConfig() {
        // No local settings are checked, so login and bind always go on to initThird.
        return true;
    }

    @Override
    protected void initThird() {
        // This guard keeps the callback registered only once per instance, even though login calls
        // initThird on every attempt. The anonymous callback reads mThirdLoginCallback when an
        // event arrives, so the callback passed to the latest login is the one notified.
        if (callbackManager == null) {
            FacebookSdk.setExecutor(ThreadPoolUtil.getExecutor());
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
                @Override
                public void onSuccess(com.facebook.login.LoginResult loginResult) {
                    LogUtil.logDebug("FacebookLoginPlatform---facebook login onSuccess.");
                    // A granted token is not yet a reported login; the user is reported only after
                    // the Graph request completes.
                    requestUserInfo(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    LogUtil.logError("FacebookLoginPlatform---facebook login onCancel.");
                    mThirdLoginCallback.onLoginCancel();
                }

                @Override
                public void onError(FacebookException exception) {
                    LogUtil.logError("FacebookLoginPlatform---facebook login onError: " + exception.toString());
                    mThirdLoginCallback.onLoginFail(exception);
                }
            });

        }
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void thirdLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            // Requests public_profile and email. mContext must be an Activity or this cast throws.
            // The result comes back through onActivityResult and the registered callback.
            LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile", "email"));
            return;
        }
        LogUtil.logDebug("FacebookLoginPlatform---startLogin with cached accessToken");
        // Reuses the cached token, so no login screen is shown.
        requestUserInfo(accessToken);
    }


    private void requestUserInfo(final AccessToken accessToken) {
        loadingDialog = LoadingDialogUtil.showLoadingDialog(mContext);
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        // A null reply is reported as a failure, and the dialog is dismissed first
                        // so it is not left open.
                        if (null != jsonObject) {
                            LogUtil.logDebug("FacebookLoginPlatform---jsonObject: " + jsonObject.toString());
                            buildLoginResult(accessToken, jsonObject);
                        } else {
                            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                            mThirdLoginCallback.onLoginFail(new RuntimeException("getFBUserInfo jsonObject is null"));
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph reply to the three values that buildLoginResult reads.
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void buildLoginResult(AccessToken accessToken, JSONObject jsonObject) {
        Gson gson = new Gson();
        // Goes through the JSON text because Gson parses strings, not org.json objects.
        FacebookUserInfoBean userInfoBean = gson.fromJson(jsonObject.toString(), FacebookUserInfoBean.class);
        String fbId = userInfoBean.getId();
        String fbToken = accessToken.getToken();
        String fbName = userInfoBean.getName();
        String fbEmail = userInfoBean.getEmail();
        // Stays empty if the URL below cannot be built.
        String fbAvatar = "";
        try {
            fbAvatar = new URL("https://graph.facebook.com/" + fbId + "/picture?width=200&height=150").toString();
        } catch (MalformedURLException e) {
            LogUtil.logErrorWithThrowable("FacebookLoginPlatform---", e);
        } finally {
            // The finally block also runs after a caught MalformedURLException, so success is
            // still reported, with an empty avatar.
            LogUtil.logDebug("FacebookLoginPlatform---Facebook User Info: \n"
                    + "fbId: " + fbId + "\n"
                    + "fbName: " + fbName + "\n"
                    + "fbEmail: " + fbEmail + "\n"
                    + "fbAvatar: " + fbAvatar
            );
            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            // The sixth value is empty here, while GPLoginPlatform fills the same slot with the
            // Google account id.
            LoginResult loginResult = LoginResult.create(fbId, fbToken, fbName, fbEmail, fbAvatar, "");
            mThirdLoginCallback.onLoginSuccess(loginResult);
        }

    }


}
