/*
 * Describes one saved account entry with identity, credential, display and usage fields, as plain
 * getters and setters without validation.
 */
package com.wellevia.one.global.bean;

/**
 * An account saved on this device (token login list).
 */
public class DeviceTokenInfo {
    private String uid;
    private String username;
    /**
     * token is stored as a plain String, and the class does nothing to keep it out of serialized
     * output.
     */
    private String token;
    private String avatar;
    /**
     * lastLoginTime and loginCount are only stored. The class never updates them itself, so
     * stamping the time or incrementing the count is the caller's job, and both start at 0.
     */
    private long lastLoginTime;
    private int loginCount;
    private int thirdType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }
}
