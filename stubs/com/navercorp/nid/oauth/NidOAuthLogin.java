package com.navercorp.nid.oauth;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): calls the profile API with the signed-in
 * user's token. No one is signed in here, so the call ends in onFailure (401).
 */
public class NidOAuthLogin {
    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        if (NaverIdLoginSDK.INSTANCE.getAccessToken() == null) {
            callback.onFailure(401, "no access token");
        } else {
            callback.onError(-1, "Naver profile API not reachable from this build");
        }
    }
}
