package com.wellevia.global.core.bean;

/**
 * Privacy notice text for one language; privacy and protocol are the linked parts of content.
 */
public class PrivacyContentBean {

    private String language;
    private String content;
    private String privacy;
    private String protocol;

    public String getLanguage() {
        return language;
    }

    public String getContent() {
        return content;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getProtocol() {
        return protocol;
    }
}
