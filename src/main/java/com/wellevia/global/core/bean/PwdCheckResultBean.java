package com.wellevia.global.core.bean;

/**
 * Whether the account has a password set (exist).
 */
public class PwdCheckResultBean {

    private int exist;

    public int getExist() {
        return exist;
    }
}
