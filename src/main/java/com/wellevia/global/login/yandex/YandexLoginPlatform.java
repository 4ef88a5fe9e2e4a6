/*
 * Signs a user in with Yandex: the Yandex auth SDK supplies an OAuth token, and a direct HTTP call
 * to the login.yandex.ru info endpoint turns it into a LoginResult. initThird builds sdk and
 * authOptions once, and thirdLogin depends on both. thirdLogin either starts the SDK login
 * activity or first opens the app's open-by-default settings. It does the latter on Android 12 and
 * later when no Yandex app is found and the domain check asks for it. onActivityResult tells the
 * two cases apart by request code: returning from settings starts the login activity, and a login
 * result becomes a token passed to loginWithToken.
 */
package com.wellevia.global.login.yandex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.wellevia.global.base.net.observer.BaseApiObserver;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.AppInfoUtil;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.NetClient;
import com.yandex.authsdk.YandexAuthException;
import com.yandex.authsdk.YandexAuthOptions;
import com.yandex.authsdk.YandexAuthSdk;
import com.yandex.authsdk.YandexAuthToken;
import com.yandex.authsdk.internal.PackageManagerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class YandexLoginPlatform extends BaseLoginPlatform {
    /**
     * The two request codes must differ, because onActivityResult uses them to tell a login result
     * from a return from the settings screen.
     */
    private static final int REQUEST_LOGIN_YANDEX = 10001;
    private static final int REQUEST_OPEN_BY_DEFAULT_SETTINGS = 10002;
    private YandexAuthSdk sdk;
    private YandexAuthOptions authOptions;
    private LoadingDialog loadingDialog;

    @Override
    protected boolean checkConfig() {
        return true;
    }

    @Override
    protected void initThird() {
        // sdk and authOptions are built once and reused on later calls. thirdLogin reads both, so
        // it needs initThird to have run.
        if (sdk == null) {
            authOptions = new YandexAuthOptions(mContext, true);
            sdk = new YandexAuthSdk(mContext, authOptions);
        }
    }

    @Override
    protected void thirdLogin() {
        // All three conditions are needed: API level 31 or later, no Yandex app found by the SDK
        // helper for these options, and AppInfoUtil reporting that domain verification is needed
        // for the client id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && new PackageManagerHelper(mContext.getPackageName(), mContext.getPackageManager(), authOptions).findLatestApplication() == null && AppInfoUtil.needDomainVerify(mContext, authOptions.getClientId())) {
            LogUtil.logDebug("-----YandexLoginPlatform----- Yandex open verify Domain settings");
            try {
                // The method returns whether or not the settings screen opened. A failure to open
                // it is only logged. In this branch the login intent is started only from
                // onActivityResult, once REQUEST_OPEN_BY_DEFAULT_SETTINGS comes back.
                Intent intent = new Intent(android.provider.Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                ((Activity) mContext).startActivityForResult(intent, REQUEST_OPEN_BY_DEFAULT_SETTINGS);
            } catch (Exception e) {
                LogUtil.logError("-----YandexLoginPlatform-----Yandex open domain settings failed:" + e.toString());
            }
            return;
        }
        ((Activity) mContext).startActivityForResult(sdk.createLoginIntent(null, null), REQUEST_LOGIN_YANDEX);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null token is reported as a fail with NullPointerException, and a YandexAuthException
        // as a fail with that exception. A return from the settings screen starts the login
        // activity whatever its result code, and any other request code is ignored.
        if (requestCode == REQUEST_LOGIN_YANDEX) {
            try {
                final YandexAuthToken yandexAuthToken = sdk.extractToken(resultCode, data);
                if (yandexAuthToken != null) {
                    loginWithToken(yandexAuthToken.getValue());
                } else {
                    mThirdLoginCallback.onLoginFail(new NullPointerException("yandexAuthToken is null"));
                }
            } catch (YandexAuthException e) {
                LogUtil.logErrorWithThrowable("-----YandexLoginPlatform-----", e);
                mThirdLoginCallback.onLoginFail(e);
            }
        } else if (requestCode == REQUEST_OPEN_BY_DEFAULT_SETTINGS) {
            ((Activity) mContext).startActivityForResult(this.sdk.createLoginIntent(null, null), REQUEST_LOGIN_YANDEX);
        }
    }

    private void loginWithToken(final String token) {
        loadingDialog = LoadingDialogUtil.showLoadingDialog(mContext);
        // The request runs on the io scheduler and the result is handled on the main thread. The
        // loading dialog shown above is dismissed on both paths, after the callback has been
        // notified.
        Observable.create((ObservableOnSubscribe<YandexUserInfo>) emitter -> requestUserInfo(token, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiObserver<YandexUserInfo>() {
                    @Override
                    protected String getTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(YandexUserInfo yandexUserInfo) {
                        String yandexId = yandexUserInfo.getId();
                        String yandexName = yandexUserInfo.getName();
                        String yandexEmail = yandexUserInfo.getEmail();
                        String yandexAvatar = "";
                        if (!yandexUserInfo.isAvatarEmpty()) {
                            // An image URL is built only when an avatar id is present, with the id
                            // placed between get-yapic/ and /islands-retina-50; for example, id
                            // abc gives get-yapic/abc/islands-retina-50. Otherwise the avatar
                            // stays empty.
                            yandexAvatar = String.format("https://avatars.mds.yandex.net/get-yapic/%s/islands-retina-50", yandexUserInfo.getAvatarId());
                        }
                        // The Yandex token itself is passed as the access token, and the refresh
                        // token is an empty string.
                        LoginResult loginResult = LoginResult.create(yandexId, token, yandexName, yandexEmail,
                                yandexAvatar, "");

                        mThirdLoginCallback.onLoginSuccess(loginResult);


                        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        mThirdLoginCallback.onLoginFail(new Exception(msg));
                        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                    }
                });
    }

    private void requestUserInfo(String accessToken, ObservableEmitter<YandexUserInfo> emitter) throws Exception {
        Request request = buildUserInfoRequest(accessToken);
        Response response = NetClient.getInstance().newCall(request).execute();
        // On an unsuccessful status or a missing body, the response is closed and an IOException
        // carrying the HTTP status message is emitted instead of parsing.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            emitter.onError(new IOException(response.message()));
            return;
        }
        emitter.onNext(JsonUtils.fromJson(response.body().string(), YandexUserInfo.class));
        emitter.onComplete();
    }

    private Request buildUserInfoRequest(String accessToken) {
        return new Request.Builder()
                .url("https://login.yandex.ru/info?format=json&with_openid_identity=1")
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
    }

    @Override
    public void logout() {

    }
}
