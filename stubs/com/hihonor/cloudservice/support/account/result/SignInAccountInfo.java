package com.hihonor.cloudservice.support.account.result;

/**
 * Stand-in for the Honor account SDK (not rebuilt): a signed-in Honor account.
 */
public class SignInAccountInfo {
    private String openId;
    private String avatarUriString;
    private String authorizationCode;

    public String getOpenId() {
        return openId;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
