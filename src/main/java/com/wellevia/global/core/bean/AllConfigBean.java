package com.wellevia.global.core.bean;

import com.wellevia.global.login.ThirdAccountConfigBean;

/**
 * The cached init config together with the cached third-party account config.
 */
public class AllConfigBean {

    private final GetConfigBean initConfigBean;
    private final ThirdAccountConfigBean thirdAccountConfigBean;

    public AllConfigBean(GetConfigBean initConfigBean, ThirdAccountConfigBean thirdAccountConfigBean) {
        this.initConfigBean = initConfigBean;
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    public GetConfigBean getInitConfigBean() {
        return initConfigBean;
    }

    public ThirdAccountConfigBean getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }
}
