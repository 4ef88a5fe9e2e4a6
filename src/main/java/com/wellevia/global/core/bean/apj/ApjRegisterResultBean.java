package com.wellevia.global.core.bean.apj;

/**
 * A+ Japan account after register or login; isNeedVerifyCode 1 means a new device must confirm by
 * e-mail code. realEmail is the address the player typed, set on the client.
 */
public class ApjRegisterResultBean {

    private String userId;
    private String accessToken;
    private String userEmail;
    private String realEmail;
    private int isNeedVerifyCode;
    private int userStatus;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getRealEmail() {
        return realEmail;
    }

    public void setRealEmail(String realEmail) {
        this.realEmail = realEmail;
    }

    public int getIsNeedVerifyCode() {
        return isNeedVerifyCode;
    }

    /**
     * The A+ Japan account's state; 2 is an account that can no longer sign in.
     */
    public int getUserStatus() {
        return userStatus;
    }
}
