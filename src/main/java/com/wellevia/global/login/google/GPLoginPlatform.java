/*
 * Signs in with Google Play Games. A games sign-in client is built from the decrypted web client
 * id, thirdLogin starts its sign-in screen with GP_REQUEST_CODE, and onActivityResult turns the
 * returned account into a Play Games player lookup. On success the LoginResult carries the player
 * id as its id, plus the account's ID token, name, email, photo and Google id. A cancelled sign-in
 * becomes onLoginCancel, and other failures become onLoginFail. Nothing is reported unless the
 * host forwards activity results here.
 */
package com.wellevia.global.login.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

/**
 * Google GP登录功能，账号授权后获取Player信息
 */
public class GPLoginPlatform extends BaseLoginPlatform{

    /**
     * Separates this screen's result from other activity results; onActivityResult ignores any
     * other code.
     */
    private final int GP_REQUEST_CODE = 10002;

    /**
     * Decrypted in checkConfig and passed to requestIdToken as the client id that the requested ID
     * token is issued for.
     */
    String webClientId;
    /**
     * Built once in initThird. logout and thirdLogin both use it, so logout relies on an earlier
     * bind or login having built it.
     */
    private GoogleSignInClient signInClient;

    @Override
    protected boolean checkConfig(){

        try {
            webClientId = CipherUtils.decrypt(LoginManager2.getInstance().getLoginConfig().getGoogleConfig().getWebClientId());
            LogUtil.logDebug("---GPLoginPlatform---" + "googlePlay google_web_client_id: " + webClientId);
            // An empty decrypted id fails the check. Any exception from the lookup or the
            // decryption is caught below and also fails it.
            return !TextUtils.isEmpty(webClientId);


        } catch (Exception e){
            LogUtil.logError("---GPLoginPlatform---" + "googlePlay config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
        if (signInClient == null) {
            // DEFAULT_GAMES_SIGN_IN is extended with profile, id, ID token and email requests,
            // which makes those account fields available in onActivityResult.
            signInClient = GoogleSignIn.getClient(mContext,
                    new GoogleSignInOptions
                            .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestProfile()
                            .requestId()
                            .requestIdToken(webClientId)
                            .requestEmail()
                            .build()
            );
        }
    }

    @Override
    public void logout() {
        // The listener logs the same message whatever the task outcome. It is tied to the
        // Activity, so it is dropped if that Activity stops first.
        signInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                LogUtil.logDebug("---GPLoginPlatform---" + "Google Logout Success.");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GP_REQUEST_CODE) {
            // Parses the sign-in result from the Intent; resultCode is not consulted.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which sends
                // control to the catch blocks below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // A non-null account leads to a second asynchronous step, the Play Games player
                // lookup, and nothing is reported until that lookup completes.
                if (account != null) {
                    // 获取PlayerId
                    Games.getPlayersClient(mContext, account)
                            .getCurrentPlayer()
                            .addOnCompleteListener(new OnCompleteListener<Player>() {
                                @Override
                                public void onComplete(@NonNull Task<Player> pTask) {
                                    try {
                                        Player player = pTask.getResult(ApiException.class);
                                        if (player != null) {
                                            String gpPlayerId = player.getPlayerId();
                                            String gpToken = account.getIdToken();
                                            String gpName = account.getDisplayName();
                                            String gpEmail = account.getEmail();
                                            // An account without a photo gives an empty avatar
                                            // instead of null.
                                            String gpAvatar = (account.getPhotoUrl() == null) ? "" : account.getPhotoUrl().toString();
                                            String googleId = account.getId();
                                            LogUtil.logDebug("---GPLoginPlatform---" + "Google Play User Info: \n"
                                                    + "gpPlayerId: " + gpPlayerId + "\n"
                                                    + "gpName: " + gpName + "\n"
                                                    + "gpEmail: " + gpEmail + "\n"
                                                    + "gpAvatar: " + gpAvatar + "\n"
                                                    + "googleId: " + googleId
                                            );
                                            // The player id fills the primary id slot, and the
                                            // Google account id fills the sixth slot, which the
                                            // other platforms leave empty.
                                            LoginResult loginResult = LoginResult.create(gpPlayerId, gpToken, gpName, gpEmail, gpAvatar,googleId);
                                            mThirdLoginCallback.onLoginSuccess(loginResult);
                                        } else {
                                            LogUtil.logError("---GPLoginPlatform---" + "player = null");
                                            mThirdLoginCallback.onLoginFail(new RuntimeException("Player is null"));
                                        }
                                    } catch (ApiException e) {
                                        // A failed player lookup is always reported as a failure,
                                        // never as a cancel, because the cancel check applies only
                                        // to the sign-in step.
                                        LogUtil.logErrorWithThrowable("---GPLoginPlatform---", e);
                                        mThirdLoginCallback.onLoginFail(e);
                                    }
                                }
                            });
                } else {
                    LogUtil.logError("---GPLoginPlatform---" + "account = null");
                    mThirdLoginCallback.onLoginFail(new RuntimeException("GoogleSignInAccount is null"));
                }
            } catch (ApiException e) {
                LogUtil.logError("---GPLoginPlatform---" + "GP login fail/cancel, status code : " + e.getStatusCode() + " message : " + e.getMessage());
                LogUtil.logErrorWithThrowable("---GPLoginPlatform---", e);
                // SIGN_IN_CANCELLED is reported as a cancel and returns early, so no failure is
                // reported after it.
                if(e.getStatusCode()==GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    mThirdLoginCallback.onLoginCancel();
                    return;
                }
                mThirdLoginCallback.onLoginFail(e);
            } catch (Exception e) {
                // Catches exceptions other than ApiException from parsing the result and setting
                // up the player lookup. These carry no status code and are reported as failures.
                LogUtil.logError("---GPLoginPlatform---" + "GP login fail/cancel, status code :  message : " + e.getMessage());
                LogUtil.logErrorWithThrowable("---GPLoginPlatform---", e);
                mThirdLoginCallback.onLoginFail(e);
            }
        }
    }

    /**
     * Starts the sign-in screen. mContext must be an Activity, and the result arrives in
     * onActivityResult under GP_REQUEST_CODE.
     */
    @Override
    protected void thirdLogin() {
        ((Activity) mContext).startActivityForResult(signInClient.getSignInIntent(), GP_REQUEST_CODE);
    }

}
