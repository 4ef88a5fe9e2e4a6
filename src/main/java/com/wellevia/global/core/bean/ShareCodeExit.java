package com.wellevia.global.core.bean;

/**
 * Whether the user has a share code (exist 1).
 */
public class ShareCodeExit {

    private int exist;

    public int getExist() {
        return exist;
    }
}
