package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): the login entry (a Kotlin object, hence
 * INSTANCE). There is no Naver app or login page here: a login ends as cancelled by the user.
 */
public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    public enum NidOAuthLoginState { NEED_INIT, NEED_LOGIN, OK }

    private String clientId;
    private String accessToken;
    private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;
    private String lastErrorDescription = "";

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public NidOAuthLoginState getState() {
        if (clientId == null) {
            return NidOAuthLoginState.NEED_INIT;
        }
        return accessToken == null ? NidOAuthLoginState.NEED_LOGIN : NidOAuthLoginState.OK;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        lastErrorCode = NidOAuthErrorCode.CLIENT_USER_CANCEL;
        lastErrorDescription = "no Naver login in this build";
        callback.onFailure(-1, lastErrorDescription);
    }

    public void logout() {
        accessToken = null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }
}
