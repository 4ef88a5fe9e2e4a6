/*
 * Pairs the cached init config with the cached third-party account config in one immutable holder;
 * both are set once by the constructor and only read afterwards.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.LoginConfig;

/**
 * The cached init config together with the cached third-party account config.
 */
public class AllConfigBean {

    private final GetConfigBean initConfigBean;
    /**
     * Stored apart from initConfigBean's own third-party config; the constructor neither checks
     * that the two match nor rejects null.
     */
    private final LoginConfig thirdAccountConfigBean;

    public AllConfigBean(GetConfigBean initConfigBean, LoginConfig thirdAccountConfigBean) {
        this.initConfigBean = initConfigBean;
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    public GetConfigBean getInitConfigBean() {
        return initConfigBean;
    }

    public LoginConfig getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }
}
