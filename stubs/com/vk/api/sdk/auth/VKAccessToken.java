package com.vk.api.sdk.auth;

/**
 * Stand-in for the VK Android SDK (not rebuilt): the token of a signed-in user.
 */
public class VKAccessToken {
    private final Long userId;
    private final String accessToken;
    private final String email;

    public VKAccessToken(Long userId, String accessToken, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
    }

    public Long getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }
}
