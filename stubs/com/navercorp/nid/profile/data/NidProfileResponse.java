package com.navercorp.nid.profile.data;

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): the answer of the profile API.
 */
public class NidProfileResponse {
    private String resultCode;
    private String message;
    private NidProfile profile;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public NidProfile getProfile() {
        return profile;
    }
}
