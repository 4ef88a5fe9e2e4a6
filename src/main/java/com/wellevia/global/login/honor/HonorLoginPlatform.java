/*
 * Signs in with a HONOR ID and then exchanges the returned authorization code for tokens at the
 * HONOR OAuth token endpoint. initThird first asks the joint-operation SDK to check the HONOR
 * service, and startSignIn runs either at once or after the service APK installs. onActivityResult
 * takes the result for request code 10013, stores the open id and avatar in userInfo and calls
 * requestAccessToken. That method posts the code on an IO thread and hands the JSON body to
 * handleAccessToken on the main thread, which decodes the ID token's claims, fills in the name,
 * email and token, and reports success.
 */
package com.wellevia.global.login.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.auth0.android.jwt.JWT;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;
import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.update.config.ConfigResource;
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

public class HonorLoginPlatform extends BaseLoginPlatform {

    private SignInAccountInfo accountInfo;
    /**
     * Assigned only in startSignIn; logout dereferences it, so sign-out needs a sign-in to have
     * been started first.
     */
    private HonorIDSignInService signInService;
    /**
     * These three values come from checkConfig and are all sent in the token request; clientId
     * also goes into the sign-in options.
     */
    private String clientId;
    private String clientSecret;
    private String redirectUri;
    /**
     * Shared by the two stages of one login. The id and avatar are set from the sign-in result,
     * the name, email and token after the token exchange, and then this same instance goes to
     * onLoginSuccess.
     */
    private LoginResult userInfo = new LoginResult();

    @Override
    protected boolean checkConfig() {
        // Returns true whenever all three lookups finish without throwing; the values are not
        // checked for emptiness here.
        try {
            clientId = ConfigResource.getStringValue(mContext, "honor_app_id", false);
            clientSecret = ConfigResource.getString(mContext, "honor_app_secret");
            redirectUri = ConfigResource.getString(mContext, "honor_redirect_uri");
            return true;
        } catch (Exception e) {
            LogUtil.logError("--HonorLoginPlatform--honor_app_id or honor_channel not exist");
            return false;
        }
    }

    @Override
    protected void initThird() {
        // The check callback decides when sign-in starts: if the service APK is being downloaded,
        // sign-in waits for the install listener, otherwise it starts immediately.
        GCJointOperation.Companion.get().updateHonorService((Activity) mContext, true, new OnHonorServiceCheckListener() {
            @Override
            public void onFail(@NonNull String reason) {
                // A failed check is only logged; sign-in does not start and mThirdLoginCallback is
                // not called on this path.
                LogUtil.logError("--HonorLoginPlatform--" + reason);
            }

            @Override
            public void onSuccess(boolean isDownloading, @Nullable ApkDownloadInfoBean apkDownloadInfoBean) {
                if (isDownloading) {
                    registerApkInstallListener();
                    LogUtil.logDebug("--HonorLoginPlatform--honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean);
                } else {
                    startSignIn();
                }
            }
        });
    }

    /**
     * Left empty because startSignIn is reached from initThird's check callback or from the
     * install listener instead.
     */
    @Override
    protected void thirdLogin() {
    }

    private void registerApkInstallListener() {
        // Only a successful install leads to startSignIn; cancel and error are logged without
        // notifying mThirdLoginCallback.
        GCJointOperation.Companion.get().setApkInstallNotify(new OnHonorServiceInstallListener() {
            @Override
            public void onSuccess() {
                LogUtil.logDebug("--HonorLoginPlatform--ApkInstall: onSuccess");
                startSignIn();
            }

            @Override
            public void onCancel() {
                LogUtil.logDebug("--HonorLoginPlatform--ApkInstall: onCancel");
            }

            @Override
            public void onError() {
                LogUtil.logDebug("--HonorLoginPlatform--ApkInstall: onError");
            }
        });
    }

    @Override
    public void logout() {
        // Sign-out is requested and the SDK is released right away, without waiting for the
        // listener, which only logs completion.
        signInService.signOut().addOnCompleteListener(new HonorSignOutListener());
        Log.e("--HonorLoginPlatform--", "signOut");
        GCJointOperation.Companion.get().release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug("--HonorLoginPlatform--onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode);
        // Every result is offered to the joint-operation SDK before the 10013 check, whatever its
        // request code.
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        if (requestCode == 10013) {
            Task<SignInAccountInfo> authAccountTask = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the user's HONOR ID is obtained.
                accountInfo = authAccountTask.getResult();
                if (accountInfo != null) {
                    String avatar = "";
                    // The avatar falls back to an empty string, and handleAccessToken may later
                    // replace it with the token's picture claim.
                    if (!TextUtils.isEmpty(accountInfo.getAvatarUriString())) {
                        avatar = accountInfo.getAvatarUriString();
                    }
                    userInfo.setAvatar(avatar);
                    userInfo.setId(accountInfo.getOpenId());
                    // requestAccessToken exchanges it for the access token.
                    String authorizationCode = accountInfo.getAuthorizationCode();
                    requestAccessToken(authorizationCode);
                    LogUtil.logDebug("--HonorLoginPlatform--honor User Info: mAccount=" + accountInfo.getOpenId());

                } else {
                    String errorStr = "Honor sign task is suc,but account is null";
                    LogUtil.logError("--HonorLoginPlatform--handleSignInResult:error " + errorStr);
                    // This failure is reported without requesting a token.
                    mThirdLoginCallback.onLoginFail(new RuntimeException(errorStr));
                }
            } else {
                // The sign-in failed. Try to find the causes from exceptions.
                Exception e = authAccountTask.getException();
                mThirdLoginCallback.onLoginFail(e);
            }
        }

    }

    /**
     * Called by HonorSignOutListener; the task is ignored, so completion is logged whatever its
     * outcome.
     */
    static void logSignOutComplete(Task<Void> task) {
        LogUtil.logDebug("--HonorLoginPlatform-- honor sign out completed");
    }

    private void startSignIn() {
        // Asks for the email scope with the configured clientId; the service is kept in
        // signInService for logout, and its result returns with request code 10013.
        SignInOptions options =
                new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM)
                        .setEmail()
                        .setClientId(clientId)
                        .createParams();
        signInService = HonorIdSignInManager.getService(mContext, options);
        ((Activity) mContext).startActivityForResult(signInService.getSignInIntent(), 10013);
    }

    /**
     * Builds an authorization-code grant: the code plus the client credentials and redirect URI,
     * form-encoded as UTF-8 and sent as a POST to the token endpoint.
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
                .url("https://hnoauth-login.cloud.hihonor.com/oauth2/v3/token")
                .post(requestBody)
                .build();
    }

    // Exchanges the authorization code for tokens off the main thread and handles the result on it.
    private void requestAccessToken(String code) {
        // Any exception thrown from requestTokenBlocking, such as a network I/O error, is
        // delivered by RxJava to onError and becomes onLoginFail.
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
                                LogUtil.logDebug("--HonorLoginPlatform-- onNext");
                                handleAccessToken(responseBody);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                LogUtil.logError("--HonorLoginPlatform-- error msg : " + e.getMessage());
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
        // execute() blocks, which is why this runs on the IO scheduler; a non-2xx status emits an
        // error instead of a body.
        okhttp3.Response response = NetClient.getInstance().newCall(buildTokenRequest(code)).execute();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body == null) {
                emitter.onError(new RuntimeException("response body is null"));
                return;
            }
            // string() reads the whole body into memory before it is emitted to the main thread.
            String result = body.string();
            emitter.onNext(result);
            emitter.onComplete();
        } else {
            response.close();
            emitter.onError(new RuntimeException("response.isSuccessful is false"));
        }
    }

    private void handleAccessToken(String result) {
        // JsonUtils yields null when parsing fails, and that becomes an IllegalStateException
        // failure.
        HonorTokenResponse tokenResponse = JsonUtils.fromJson(result, HonorTokenResponse.class);
        if (tokenResponse == null) {
            String errorStr = "get accessToke success, but jsonToObject error";
            IllegalStateException exception = new IllegalStateException(errorStr);
            mThirdLoginCallback.onLoginFail(exception);
            return;
        }

        JWT jwt;
        try {
            // A malformed ID token throws a RuntimeException, which is reported as a failure
            // before any further userInfo field is set.
            jwt = new JWT(tokenResponse.getIdToken());
        } catch (RuntimeException e) {
            mThirdLoginCallback.onLoginFail(e);
            return;
        }
        // A claim absent from the token reads as null.
        String displayName = jwt.getClaim("display_name").asString();
        String email = jwt.getClaim("email").asString();
        String avatar = jwt.getClaim("picture").asString();
        // Example: sign-in gave an empty avatar and the picture claim holds a URL, so the URL is
        // used; if picture is empty, the sign-in avatar stays.
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.setAvatar(avatar);
        }
        LogUtil.logDebug("--HonorLoginPlatform-- displayName : " + displayName + " , email : " + email + " , avatar : " + avatar);

        userInfo.setName(displayName);
        userInfo.setEmail(email);
        // The token reported is the access token from the response, not the ID token decoded
        // above.
        userInfo.setToken(tokenResponse.getAccessToken());
        mThirdLoginCallback.onLoginSuccess(userInfo);
    }

}
