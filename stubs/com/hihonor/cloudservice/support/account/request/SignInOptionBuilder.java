/*
 * Copies the email flag and client id from existing options, then creates new options from them.
 */
package com.hihonor.cloudservice.support.account.request;

/**
 * Stand-in for the Honor account SDK (not rebuilt): builds sign-in options.
 */
public class SignInOptionBuilder {
    private boolean email;
    private String clientId;

    public SignInOptionBuilder(SignInOptions options) {
        this.email = options.isEmail();
        this.clientId = options.getClientId();
    }

    public SignInOptionBuilder setEmail() {
        email = true;
        return this;
    }

    public SignInOptionBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SignInOptions createParams() {
        return new SignInOptions(email, clientId);
    }
}
