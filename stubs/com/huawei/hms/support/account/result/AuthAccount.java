package com.huawei.hms.support.account.result;

/**
 * Stand-in for the Huawei HMS account kit (not rebuilt): a signed-in Huawei account.
 */
public class AuthAccount {
    private String unionId;
    private String avatarUriString;
    private String email;
    private String displayName;
    private String authorizationCode;

    public String getUnionId() {
        return unionId;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
