package com.wellevia.global.core.bean;

/**
 * AIHelp app keys from the init config.
 */
public class AIHelpConfigBean {

    private String appId;
    private String appSecret;
    private String domain;
    private String showVip;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Non-empty when AIHelp shows the player as VIP.
     */
    public String getShowVip() {
        return showVip;
    }
}
