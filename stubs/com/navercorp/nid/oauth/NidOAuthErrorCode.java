package com.navercorp.nid.oauth;

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): the error codes of a login.
 */
public enum NidOAuthErrorCode {
    NONE("NONE"),
    CLIENT_USER_CANCEL("user_cancel"),
    NO_APP_OR_PAGE("no_app_or_page");

    private final String code;

    NidOAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
