/*
 * Signs in with a Huawei ID and exchanges the returned authorization code for an access token over
 * OkHttp. checkConfig decrypts the client id, secret and redirect URI from the shared login
 * config. initThird builds an auth service that asks for an authorization code, and thirdLogin
 * launches sign-in with request code 10012. onActivityResult copies the account's union id,
 * avatar, email and name into userInfo and calls requestAccessToken. The result of that IO-thread
 * request reaches handleAccessToken on the main thread, which adds the access token and reports
 * success.
 */
package com.wellevia.global.login.huawei;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.NetClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HuaweiLoginPlatform extends BaseLoginPlatform {
    /**
     * Created in initThird; thirdLogin and logout dereference it, so initThird must run first.
     */
    private AccountAuthService authService;
    private String clientId;
    private String clientSecret;
    private String redirectUri;

    /**
     * Filled from the sign-in result first, then completed with the access token in
     * handleAccessToken before it is reported.
     */
    private LoginResult userInfo = new LoginResult();

    @Override
    protected boolean checkConfig() {
        // Any exception while reading or decrypting the three values gives false; otherwise the
        // result is true, with no check for empty values.
        try {
            LoginConfig.HuaweiConfig hwConfig = LoginManager2.getInstance().getLoginConfig().getHuaweiConfig();
            String hwClientId = hwConfig.getClientId();
            String hwClientSecret = hwConfig.getClientSecret();
            String hwRedirectUri = hwConfig.getRedirectUri();

            clientId = CipherUtils.decrypt(hwClientId);
            clientSecret = CipherUtils.decrypt(hwClientSecret);
            redirectUri = CipherUtils.decrypt(hwRedirectUri);
            LogUtil.logDebug("-HwLoginPlatform-hw clientId: " + clientId + " redirectUri:" + redirectUri);
            return true;
        } catch (Exception e) {
            LogUtil.logError("-HwLoginPlatform-hw config error: " + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
        // setAuthorizationCode makes the sign-in result carry an authorization code, which
        // onActivityResult passes to the token exchange.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        authService = AccountAuthManager.getService(mContext, authParams);
    }

    @Override
    protected void thirdLogin() {
        ((Activity) mContext).startActivityForResult(authService.getSignInIntent(), 10012);
    }

    @Override
    public void logout() {
        // The listener only logs completion.
        authService.signOut().addOnCompleteListener(new HuaweiSignOutListener());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 10012 are parsed; all others are ignored.
        if (requestCode == 10012) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful.
                AuthAccount authAccount = authAccountTask.getResult();

                // The account's union id is used as the LoginResult id.
                userInfo.setId(authAccount.getUnionId());
                userInfo.setAvatar(authAccount.getAvatarUriString());
                userInfo.setEmail(authAccount.getEmail());
                userInfo.setName(authAccount.getDisplayName());

                // The authorization code is exchanged for the access token.
                String authorizationCode = authAccount.getAuthorizationCode();
                requestAccessToken(authorizationCode);
            } else {
                // The sign-in failed. Try to find the causes from exceptions.
                Exception e = authAccountTask.getException();
                mThirdLoginCallback.onLoginFail(e);
            }
        }
    }

    static void logSignOutComplete(Task<Void> task) {
        LogUtil.logDebug("-HwLoginPlatform- hw sign out completed");
    }

    /**
     * Builds an authorization-code grant with the decrypted credentials, form-encoded as UTF-8 and
     * sent as a POST to the token endpoint.
     */
    private Request buildTokenRequest(String code) {
        FormBody requestBody =
                new FormBody.Builder(StandardCharsets.UTF_8)
                        .add("grant_type", "authorization_code")
                        .add("code", code)
                        .add("client_id", clientId)
                        .add("client_secret", clientSecret)
                        .add("redirect_uri", redirectUri)
                        .build();
        return new Request.Builder()
                .url("https://oauth-login.cloud.huawei.com/oauth2/v3/token")
                .post(requestBody)
                .build();
    }

    // Exchanges the authorization code for tokens off the main thread and handles the result on it.
    private void requestAccessToken(String code) {
        // An exception thrown from requestTokenBlocking reaches onError through RxJava and becomes
        // onLoginFail.
        Observable.<String>create(emitter -> {
                            requestTokenBlocking(code, emitter);
                        }
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull String responseBody) {
                                LogUtil.logDebug("-HwLoginPlatform- onNext");
                                handleAccessToken(responseBody);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                LogUtil.logError("-HwLoginPlatform- error msg : " + e.getMessage());
                                mThirdLoginCallback.onLoginFail(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }
                );
    }


    private void requestTokenBlocking(String code, ObservableEmitter<String> emitter)
            throws Exception {
        // try-with-resources closes the response on every path, after string() has already read
        // the body.
        try (okhttp3.Response response = NetClient.getInstance().newCall(buildTokenRequest(code)).execute()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    emitter.onError(new RuntimeException("response body is null"));
                    return;
                }
                String result = body.string();
                emitter.onNext(result);
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException("response.isSuccessful is false"));
            }
        }
    }

    private void handleAccessToken(String result) {
        // A null parse result becomes an IllegalStateException failure; only the access token is
        // taken from the response.
        HuaweiTokenResponse tokenResponse = JsonUtils.fromJson(result, HuaweiTokenResponse.class);
        if (tokenResponse == null) {
            String errorStr = "get accessToke success, but jsonToObject error";
            IllegalStateException exception = new IllegalStateException(errorStr);
            mThirdLoginCallback.onLoginFail(exception);
            return;
        }
        userInfo.setToken(tokenResponse.getAccessToken());
        mThirdLoginCallback.onLoginSuccess(userInfo);
    }
}
