/*
 * Carries the account data that a sign-in produced. It is filled through the two create factories,
 * through fromCode for code-only logins, or field by field with setters on an empty instance.
 * Unset fields stay null, and each getter returns its field as stored.
 */
package com.wellevia.global.login;

/**
 * The account a third-party sign-in returns. The SDK copies it into its ThirdInfo before the
 * server login.
 */
public class LoginResult {

    private String thirdId;
    private String authToken;
    private String username;
    private String email;
    private String avatar;
    private String googleId;
    private String appleIdToken;
    private String twitterSecret;
    private String lineIdToken;
    private String thirdCode;
    /** Platform-specific data the server login takes as is. */
    private String extra;

    public LoginResult() {
    }

    public static LoginResult create(String id, String token, String name, String email, String avatar, String googleId) {
        LoginResult result = new LoginResult();
        result.thirdId = id;
        result.authToken = token;
        result.username = name;
        result.email = email;
        result.avatar = avatar;
        result.googleId = googleId;
        return result;
    }

    /**
     * Builds on the six-argument create and sets only appleIdToken on top of it.
     */
    public static LoginResult create(String id, String token, String name, String email, String avatar,
                                     String googleId, String appleIdToken) {
        LoginResult result = create(id, token, name, email, avatar, googleId);
        result.appleIdToken = appleIdToken;
        return result;
    }

    /**
     * For authorization-code logins: only the code goes to the server, which redeems it itself.
     */
    public static LoginResult fromCode(String code) {
        // Every other field stays null, including thirdId and authToken, so code reading this
        // result should use getThirdCode.
        LoginResult result = new LoginResult();
        result.thirdCode = code;
        return result;
    }

    public void setId(String id) {
        this.thirdId = id;
    }

    public void setToken(String token) {
        this.authToken = token;
    }

    public void setName(String name) {
        this.username = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Despite its generic name, this writes lineIdToken, not appleIdToken, so read the value back
     * with getLineIdToken.
     */
    public void setIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getAppleIdToken() {
        return appleIdToken;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getLineIdToken() {
        return lineIdToken;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public String getExtra() {
        return extra;
    }

    // The token is left out so the result can be logged.
    @Override
    public String toString() {
        // Prints only whether thirdCode is set, never its value. The id tokens and extra are also
        // left out, and a null field prints as the text null.
        return "LoginResult{thirdId='" + thirdId + "', username='" + username + "', email='" + email
                + "', avatar='" + avatar + "', googleId='" + googleId + "', thirdCode set=" + (thirdCode != null) + '}';
    }
}
