/*
 * Mutable holder for one saved account: the SDK fills each field through its setter and hands the
 * object to the game, which reads the getters. Every field has a public setter and nothing is
 * validated, so any value is kept as set, null included.
 */
package com.wellevia.global.core.bean;

/**
 * An account saved on this device, as handed to the game.
 */
public class DeviceToken {

    private String uid;
    private String token;
    private String username;
    private String avatar;
    /**
     * A long whose unit is whatever the caller of setLastLoginTime uses; this class does not
     * convert it.
     */
    private long lastLoginTime;
    /**
     * Starts at 0; setLoginCount replaces the value rather than adding to it.
     */
    private int loginCount;
    private String type;
    /**
     * Kept as a separate string beside type; neither is checked against the other.
     */
    private String thirdType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }
}
