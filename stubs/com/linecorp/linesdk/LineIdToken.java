package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK (not rebuilt): the OpenID token of a signed-in user.
 */
public class LineIdToken {
    private final String rawString;
    private final String email;

    public LineIdToken(String rawString, String email) {
        this.rawString = rawString;
        this.email = email;
    }

    public String getRawString() {
        return rawString;
    }

    public String getEmail() {
        return email;
    }
}
