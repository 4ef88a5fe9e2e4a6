package com.hihonor.cloudservice.support.account.request;

/**
 * Stand-in for the Honor account SDK (not rebuilt): what a sign-in asks for.
 */
public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions(false, null);

    private final boolean email;
    private final String clientId;

    SignInOptions(boolean email, String clientId) {
        this.email = email;
        this.clientId = clientId;
    }

    public boolean isEmail() {
        return email;
    }

    public String getClientId() {
        return clientId;
    }
}
