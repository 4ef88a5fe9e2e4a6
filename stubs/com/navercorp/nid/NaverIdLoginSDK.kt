package com.navercorp.nid

import android.content.Context

import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): the login entry, a Kotlin object as in the SDK
 * (Java callers use INSTANCE). There is no Naver app or login page here: a login ends as cancelled
 * by the user, so only a test's own setSignedIn stores an access token.
 */
object NaverIdLoginSDK {
    private var clientId: String? = null
    private var accessToken: String? = null
    private var lastErrorCode = NidOAuthErrorCode.NONE
    private var lastErrorDescription = ""

    /** Asks the SDK to re-authenticate in a custom tab on the next login; kept, nothing reads it here. */
    @JvmStatic
    var requiredCustomTabsReAuth = false

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        this.clientId = clientId
    }

    fun getState(): NidOAuthLoginState {
        if (clientId == null) {
            return NidOAuthLoginState.NEED_INIT
        }
        return if (accessToken == null) NidOAuthLoginState.NEED_LOGIN else NidOAuthLoginState.OK
    }

    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        lastErrorCode = NidOAuthErrorCode.CLIENT_USER_CANCEL
        lastErrorDescription = "no Naver login in this build"
        callback.onFailure(-1, lastErrorDescription)
    }

    /** A test's own signed-in Naver user, by its access token (null signs out); no run calls it. */
    @JvmStatic
    fun setSignedIn(accessToken: String?) {
        this.accessToken = accessToken
    }

    fun logout() {
        accessToken = null
    }

    fun getAccessToken(): String? = accessToken

    fun getLastErrorCode(): NidOAuthErrorCode = lastErrorCode

    fun getLastErrorDescription(): String = lastErrorDescription
}
