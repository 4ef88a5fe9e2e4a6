package com.wellevia.global.login.facebook;

/**
 * The fields "id, name, email" of the Graph API /me request.
 */
public class FacebookUserInfoBean {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
