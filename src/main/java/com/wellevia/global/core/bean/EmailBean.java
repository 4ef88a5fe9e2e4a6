package com.wellevia.global.core.bean;

/**
 * Answer of the e-mail captcha request.
 */
public class EmailBean {

    private String email;

    public String getEmail() {
        return email;
    }
}
