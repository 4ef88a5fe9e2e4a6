package com.wellevia.global.core.bean;

/**
 * Platform the client IP belongs to.
 */
public class PlatFormBean {

    private String platform;

    public String getPlatform() {
        return platform;
    }
}
