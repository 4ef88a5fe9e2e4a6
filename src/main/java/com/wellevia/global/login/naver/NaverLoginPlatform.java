/*
 * Signs a user in with the Naver ID SDK, then fetches their Naver profile to build a LoginResult.
 * The steps depend on each other in order: checkConfig decrypts and stores the client id and
 * secret, initThird initializes the SDK with them and builds oauthCallback, and thirdLogin passes
 * that callback to authenticate. On OAuth success the SDK's access token goes to fetchUserProfile.
 * That method shows a loading dialog, calls the profile API and reports success or failure through
 * mThirdLoginCallback before dismissing the dialog.
 */
package com.wellevia.global.login.naver;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.AppInfoUtil;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class NaverLoginPlatform extends BaseLoginPlatform {

    /**
     * Decrypted by checkConfig and read by initThird when initializing the SDK, so checkConfig
     * must succeed first.
     */
    private String clientId;
    private String clientSecret;
    /**
     * Built in initThird and handed to authenticate in thirdLogin; if initThird has not run,
     * authenticate receives null.
     */
    private OAuthLoginCallback oauthCallback;
    /**
     * Set each time fetchUserProfile runs and dismissed at the end of every profile-callback
     * outcome.
     */
    private LoadingDialog loadingDialog;

    @Override
    public  void logout(){
        NaverIdLoginSDK.INSTANCE.logout();
    }

    /**
     * Does nothing; this platform's results arrive through oauthCallback and the profile callback
     * instead.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){

    }

    @Override
    protected void thirdLogin(){
         NaverIdLoginSDK instance = NaverIdLoginSDK.INSTANCE;
         // Logs the SDK's current login state before starting authentication.
         LogUtil.logDebug("-----NaverLoginPlatform------naver state:"+ instance.getState());
         instance.authenticate(mContext,oauthCallback);
    }

    @Override
    protected boolean checkConfig() {
        try {
            // Config values are stored encrypted and decrypted here; any exception, including a
            // missing config object, makes the check return false.
            LoginConfig.NaverLoginConfig naverLoginConfig= LoginManager2.getInstance().getLoginConfig().getNaverLoginConfig();
            String keyStr=naverLoginConfig.getClientId();
            String secretStr=naverLoginConfig.getClientSecret();
            clientId = CipherUtils.decrypt(keyStr);
            clientSecret = CipherUtils.decrypt(secretStr);

            LogUtil.logDebug("-----NaverLoginPlatform------naver login naverClientId:" + clientId+" naverSecret:***");
            // Both values must be non-empty, and TextUtils.isEmpty also treats null as empty.
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret);
        } catch (Exception e) {
            LogUtil.logError("-----NaverLoginPlatform------naver login config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
        // The app's display name is passed as the fourth argument alongside the decrypted
        // credentials.
        NaverIdLoginSDK.INSTANCE.initialize(mContext, clientId, clientSecret, AppInfoUtil.getAppName(mContext));
        oauthCallback=new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                // The token is read from the SDK rather than passed in, and is later carried into
                // the LoginResult.
                String token = NaverIdLoginSDK.INSTANCE.getAccessToken();
                fetchUserProfile(token);
            }

            @Override
            public void onFailure(int i, @NonNull String s) {
                NaverIdLoginSDK instance = NaverIdLoginSDK.INSTANCE;
                // The callback's own arguments are ignored; the SDK's last error code and
                // description are used instead.
                String code = instance.getLastErrorCode().getCode();
                String description = instance.getLastErrorDescription();

                // A user cancel is reported as a cancel; every other code fails with
                // "code:description".
                if (NidOAuthErrorCode.CLIENT_USER_CANCEL.getCode().equals(code)) {
                    mThirdLoginCallback.onLoginCancel();
                }else{
                    mThirdLoginCallback.onLoginFail(new Exception(code+":"+description));
                }
            }

            @Override
            public void onError(int code, @NonNull String message) {
                LogUtil.logError("-----NaverLoginPlatform------OAuthLoginCallback onError: i=" + code + ", s=" + message);
                // Delegates to onFailure, so errors are reported from the SDK's last error as
                // well.
                onFailure(code, message);
            }
        };

    }

    private void fetchUserProfile(final String token) {
        this.loadingDialog = LoadingDialogUtil.showLoadingDialog(mContext);
        NidOAuthLogin nidOAuthLogin=new NidOAuthLogin();
        // The token is not handed to the profile call; it only ends up in the LoginResult.
        nidOAuthLogin.callProfileApi(new NidProfileCallback<NidProfileResponse>() {
            @Override
            public void onSuccess(NidProfileResponse nidProfileResponse) {
                // Success needs all four checks: a non-null response, result code "00", message
                // "success" and a non-null profile.
                if (nidProfileResponse != null
                        && "00".equals(nidProfileResponse.getResultCode())
                        && "success".equals(nidProfileResponse.getMessage())
                        && nidProfileResponse.getProfile() != null) {
                    LogUtil.logDebug("-----NaverLoginPlatform------" + nidProfileResponse.toString());

                    NidProfile profile = nidProfileResponse.getProfile();
                    String naverId = profile.getId();
                    String naverNickName = profile.getNickname();
                    String naverEmail = profile.getEmail();
                    String naverAvatar = profile.getProfileImage();
                    LogUtil.logDebug("-----NaverLoginPlatform------Naver User Info: \nnaverId: " + naverId
                            + "\nnaverToken: ***"
                            + "\nnaverNickName: " + naverNickName
                            + "\nnaverEmail: " + naverEmail
                            + "\nnaverAvatar: " + naverAvatar);
                    // The Naver id, token, nickname, email and avatar fill the first five fields;
                    // the last is left empty.
                    LoginResult loginResult = LoginResult.create(naverId, token, naverNickName, naverEmail, naverAvatar,"");
                    mThirdLoginCallback.onLoginSuccess(loginResult);
                } else {
                    String error;
                    if (nidProfileResponse == null) {
                        error = "naver nidProfileResponse is null";
                    } else {
                        // A rejected response is reported as "resultCode:message".
                        error = nidProfileResponse.getResultCode() + ":" + nidProfileResponse.getMessage();
                    }

                    mThirdLoginCallback.onLoginFail(new Exception(error));
                    if (nidProfileResponse != null) {
                        LogUtil.logError("-----NaverLoginPlatform------callProfileApi UserInfoResponseBean error:" + nidProfileResponse.toString());
                    }

                    LogUtil.logError("-----NaverLoginPlatform------callProfileApi:" + error);
                }
                // Runs after both the success and the rejected-response branches, so the dialog
                // closes either way.
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            }

            @Override
            public void onError(int code, @NonNull String message) {
                // Forwards to onFailure so the error is reported the same way.
                onFailure(code, message);
            }

            @Override
            public void onFailure(int code, @NonNull String message) {
                LogUtil.logError("-----NaverLoginPlatform------getNaverUserInfo onFailure:i=" + code + ",s=" + message);
                // Only the message goes into the exception; the code is logged.
                mThirdLoginCallback.onLoginFail(new Exception(message));
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            }
        });
    }
}
