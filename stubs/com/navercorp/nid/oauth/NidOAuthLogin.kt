package com.navercorp.nid.oauth

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): calls the profile API and refreshes the token
 * of the signed-in user. Unless a test signed someone in, the profile call ends in onFailure (401)
 * and a refresh fails.
 */
open class NidOAuthLogin {
    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        if (NaverIdLoginSDK.getAccessToken() == null) {
            callback.onFailure(401, "no access token")
        } else {
            callback.onError(-1, "Naver profile API not reachable from this build")
        }
    }

    /** A refresh needs a stored token; without one it fails. */
    suspend fun refreshToken(): Boolean = NaverIdLoginSDK.getAccessToken() != null
}
