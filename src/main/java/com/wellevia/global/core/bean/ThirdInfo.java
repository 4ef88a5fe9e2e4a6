/*
 * Mutable record of one third-party sign-in. Setters fill the platform type, id, token, profile
 * data and per-platform credentials (Google id, Apple and LINE id tokens, Twitter secret, code,
 * extra). Getters expose only the type, id and auth token.
 */
package com.wellevia.global.core.bean;

/**
 * The third-party account just signed in, kept for the login request that follows.
 */
public class ThirdInfo {

    private String thirdType;
    private String thirdId;
    private String thirdAuthToken;
    private String thirdUsername;
    private String thirdEmail;
    private String thirdAvatar;
    private String googleId;
    /**
     * Apple and LINE id tokens and the Twitter secret each get a field of their own, apart from
     * thirdAuthToken.
     */
    private String appleIdToken;
    private String twitterSecret;
    private String lineIdToken;
    private String thirdCode;
    private String extra;

    /**
     * The third-party platform the account comes from.
     */
    public String getThirdType() {
        return thirdType;
    }

    public String getThirdId() {
        return thirdId;
    }

    /**
     * The third-party sign-in token the server checks the account with.
     */
    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Prints only type, id, username and email. The auth token, id tokens, secret and code are
        // left out, so logging the object does not show them.
        return "ThirdInfo{" +
                "thirdType='" + thirdType + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", thirdUsername='" + thirdUsername + '\'' +
                ", thirdEmail='" + thirdEmail + '\'' +
                '}';
    }
}
