/*
 * Runs Google account sign-in for the login factory. checkConfig decrypts the web client id from
 * the shared login config. initThird builds a sign-in client that asks for the email and an ID
 * token for that id, and thirdLogin launches the sign-in activity with request code 10001. The
 * host activity must forward its results to onActivityResult, which hands the returned account to
 * handleSignInResult to report success, cancellation or failure through mThirdLoginCallback. The
 * client is created once and reused by logout.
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class GoogleLoginPlatform extends BaseLoginPlatform {
    /**
     * Created lazily in initThird and then reused; thirdLogin and logout dereference it, so
     * initThird must run before either of them.
     */
    private GoogleSignInClient signInClient;
    /**
     * Set by checkConfig and read by initThird for requestIdToken, so checkConfig must run before
     * initThird.
     */
    String webClientId;

    @Override
    protected boolean checkConfig() {
        // A failure anywhere in the config lookup chain or in decryption is caught and reported as
        // false, and an empty decrypted id also yields false.
        try {
            webClientId = CipherUtils.decrypt(LoginManager2.getInstance().getLoginConfig().getGoogleConfig().getWebClientId());
            LogUtil.logDebug("GoogleLoginPlatform---google google_web_client_id: " + webClientId);
            return !TextUtils.isEmpty(webClientId);
        } catch (Exception e) {
            LogUtil.logError("GoogleLoginPlatform---google config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
        // The guard keeps a single client across repeated logins, so the options built with the
        // first webClientId stay in effect.
        if (signInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();
            signInClient = GoogleSignIn.getClient(mContext, gso);
        }
    }

    @Override
    protected void thirdLogin() {
        // mContext must be an Activity, because the intent is started for a result with request
        // code 10001, the code that onActivityResult matches.
        Intent signInIntent = signInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(signInIntent, 10001);
    }

    @Override
    public void logout() {
        // The listener is scoped to the activity and only logs; it does not inspect the task's
        // outcome.
        signInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                LogUtil.logDebug("GoogleLoginPlatform---Google Logout Success.");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here.
        if (requestCode == 10001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the task failed, which sends control to the
            // status-code branch below.
            GoogleSignInAccount googleUser = completedTask.getResult(ApiException.class);
            if (googleUser != null) {
                String googleId = googleUser.getId();
                String googleToken = googleUser.getIdToken();
                String googleName = googleUser.getDisplayName();
                String googleEmail = googleUser.getEmail();
                // Stays an empty string, not null, when the account has no photo URL.
                String googleAvatar = "";
                if (googleUser.getPhotoUrl() != null) {
                    googleAvatar = googleUser.getPhotoUrl().toString();
                }

                LogUtil.logDebug("GoogleLoginPlatform---Google User Info: \n"
                        + "googleId: " + googleId + "\n"
                        + "googleName: " + googleName + "\n"
                        + "googleEmail: " + googleEmail + "\n"
                        + "googleAvatar: " + googleAvatar);
                // googleToken is the ID token that initThird requested for webClientId.
                LoginResult result = LoginResult.create(googleId, googleToken, googleName, googleEmail, googleAvatar, "");
                mThirdLoginCallback.onLoginSuccess(result);
            } else {
                String errorStr = "GoogleSignInAccount is null";
                LogUtil.logError("GoogleLoginPlatform---handleSignInResult:error  " + errorStr);
                mThirdLoginCallback.onLoginFail(new RuntimeException(errorStr));
            }
        } catch (ApiException e) {
            LogUtil.logErrorWithThrowable("GoogleLoginPlatform---", e);
            // A user-cancelled sign-in is reported as a cancel, not a failure; every other status
            // code becomes onLoginFail with the ApiException.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                mThirdLoginCallback.onLoginCancel();
            } else {
                mThirdLoginCallback.onLoginFail(e);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("GoogleLoginPlatform---", e);
            mThirdLoginCallback.onLoginFail(e);
        }

    }

}
