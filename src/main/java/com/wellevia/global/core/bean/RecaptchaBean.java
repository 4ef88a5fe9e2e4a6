package com.wellevia.global.core.bean;

/**
 * Answer of a reCAPTCHA check: showV2 1 asks for the v2 challenge, else the captcha key and code go on.
 */
public class RecaptchaBean {

    private int showV2;
    private String captchaCode;
    private String captchaKey;

    public int isShowV2() {
        return showV2;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }
}
