/*
 * Signs in to Google through the AppAuth library in a browser flow, which the factory uses when
 * Google Play services are missing. checkConfig decrypts the client id and redirect path and
 * resets authState. initThird builds the authorization request once, and thirdLogin opens it under
 * REQUEST_CODE. When the host forwards the result to onActivityResult, the authorization code is
 * exchanged for tokens and the ID token's claims become the LoginResult. logout revokes the access
 * token held in authState.
 */
package com.wellevia.global.login.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import okhttp3.FormBody;
import okhttp3.Request;

public class AuthGoogleLoginPlatform extends BaseLoginPlatform {
    /**
     * Ties thirdLogin to onActivityResult; results with any other request code are ignored.
     */
    private final int REQUEST_CODE = 10011;

    /**
     * Built on the first initThird and never rebuilt, so later config values do not change it.
     */
    AuthorizationRequest authRequest;
    private String clientId;
    private String redirectUri;

    /**
     * Holds the tokens of the current flow; logout reads its access token.
     */
    private AuthState authState;

    private Request buildRevokeRequest(String value) {
        // Google's OAuth 2.0 revocation endpoint, which takes the token as a form field.
        final String LOGOUT_URL = "https://accounts.google.com/o/oauth2/revoke";
        //初始化请求的参数的request
        FormBody requestBody;
        FormBody.Builder builder = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("token", value);
        requestBody = builder.build();
        return new Request.Builder()
                .url(LOGOUT_URL)
                .post(requestBody)
                .build();
    }

    @Override
    protected boolean checkConfig(){
        try{
            String client_id = LoginManager2.getInstance().getLoginConfig().getGoogleConfig().getGoogleAndroidClientId();
            String uri = LoginManager2.getInstance().getLoginConfig().getGoogleConfig().getOauth2Redirect();
            // Both values are stored encrypted in the login config. Any exception during lookup or
            // decryption lands in the catch and fails the check.
            clientId = CipherUtils.decrypt(client_id);
            redirectUri = CipherUtils.decrypt(uri);
            // Each successful check replaces authState with a fresh state, so tokens from an
            // earlier flow on this instance are dropped.
            authState = AuthState.jsonDeserialize("{}");
            LogUtil.logDebug("AuthGoogleLoginPlatform---" + "AuthGoogleLoginPlatform google_android_client_id: "
                    + clientId + " oauth2redirect:" + redirectUri);
            // If either value is empty the check fails, so initThird is never reached with an
            // empty client id.
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUri);
        } catch (Exception e){
            LogUtil.logError("AuthGoogleLoginPlatform---" + "AuthGoogleLoginPlatform config error" + e.getMessage());
            // mContext is already set here, because bind and login assign it before calling
            // checkConfig.
            ToastUtil.showLong(ResourceHelper.getStringOrNull(mContext,"global_lib_login_without_gms_error"));
            return false;
        }

    }

    @Override
    protected void initThird() {
        if (authRequest == null) {
            // bind and login call this only after checkConfig passed, and a passing check already
            // rules out an empty id.
            if (clientId.length() == 0){
                throw new IllegalArgumentException("google login parameter is null or empty.");
            }
            Uri authorizationUri = Uri.parse("https://accounts.google.com/o/oauth2/v2/auth");
            Uri tokenEndpoint = Uri.parse("https://www.googleapis.com/oauth2/v4/token");
            AuthorizationServiceConfiguration mServiceConfig = new AuthorizationServiceConfiguration(
                    authorizationUri,
                    tokenEndpoint);
            // Forms a custom-scheme redirect from the package name. For example, package
            // com.example.game and path oauth2redirect give com.example.game:/oauth2redirect, the
            // URI the browser returns through.
            String uriString = mContext.getPackageName() + ":/" + redirectUri;
            LogUtil.logDebug("AuthGoogleLoginPlatform---" + "google_web_client_id: " + clientId + " redirectUri: " + uriString);
            // Asks for an authorization code with the email, openid and profile scopes. The openid
            // scope makes the token response carry the ID token that is read later.
            authRequest = new AuthorizationRequest.Builder(
                    mServiceConfig,
                    clientId,
                    "code",
                    Uri.parse(uriString))
                    .setScopes(
                            "email",
                            "openid",
                            "profile"
                    )
                    .build();
        }
    }

    @Override
    public void logout() {
        // Revocation is skipped when getAccessToken() is empty. The revoke outcome is only logged.
        if (TextUtils.isEmpty(authState.getAccessToken())) {
            LogUtil.logDebug("AuthGoogleLoginPlatform---" + "appAuthState is null");
        } else {
            // Runs through requestSecond, so the POST happens on an io thread and these logs
            // arrive on the main thread.
            requestSecond(buildRevokeRequest(authState.getAccessToken()), new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String s) {
                    LogUtil.logDebug("AuthGoogleLoginPlatform---" + "logout onNext : " + s);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.logError("AuthGoogleLoginPlatform---" + "logout error msg : " + e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // resultCode is not consulted; success, cancel and failure are all read from the Intent.
        if (requestCode == REQUEST_CODE) {
            AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
            AuthorizationException ex = AuthorizationException.fromIntent(data);
            // This branch handles only an error with no response: code 1 is reported as a cancel
            // and any other code as a failure.
            if (ex != null && response == null){
                // code为1时按取消处理
                if (ex.code == 1) {
                    mThirdLoginCallback.onLoginCancel();
                }else {
                    mThirdLoginCallback.onLoginFail(ex);
                 }
                return; // 取消 或 回调数据为null
            }

            // 登陆回调
            authState.update(response, ex);
            // 使用授权码exchange code得到tokenResponse
            final AuthorizationService tokenService = new AuthorizationService(mContext);
            // authState has just recorded the authorization response. The code exchange runs
            // asynchronously, and its callback finishes the login.
            tokenService
                    .performTokenRequest(
                            response.createTokenExchangeRequest(),
                            new AuthorizationService.TokenResponseCallback() {
                                @Override
                                public void onTokenRequestCompleted(
                                        @Nullable TokenResponse response,
                                        @Nullable AuthorizationException ex
                                ) {
                                    // Disposed first so the service is released on both the error
                                    // path and the success path.
                                    tokenService.dispose();
                                    authState.update(response, ex);
                                    if (ex != null) {
                                        mThirdLoginCallback.onLoginFail(ex);
                                        return;
                                    }
                                    // The ID token is a JWT, and the subject, name, email and
                                    // picture claims are read from its payload.
                                    String idToken = authState.getIdToken();
                                    JWT jwt = new JWT(idToken);
                                    // The subject claim becomes the user id and the raw ID token
                                    // becomes the token; the sixth value is empty.
                                    LoginResult loginResult = LoginResult.create(jwt.getSubject(), idToken, jwt.getClaim("name").asString(), jwt.getClaim("email").asString(), jwt.getClaim("picture").asString(),"");
                                    mThirdLoginCallback.onLoginSuccess(loginResult);
                                }
                            }
                    );
        }

    }


    @Override
    protected void thirdLogin() {
        // A new AuthorizationService is created just to build the intent. mContext must be an
        // Activity, and the result comes back through onActivityResult.
        Intent authIntent = new AuthorizationService(mContext).getAuthorizationRequestIntent(authRequest);
        ((Activity) mContext).startActivityForResult(authIntent, REQUEST_CODE);
    }
}
