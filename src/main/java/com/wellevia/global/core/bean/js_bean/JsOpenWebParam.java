package com.wellevia.global.core.bean.js_bean;

/**
 * A page the event page opens; isNeedNavigationBar 1 shows the bar.
 */
public class JsOpenWebParam {

    private String url;
    private int isNeedNavigationBar;

    public String getUrl() {
        return url;
    }

    public int getIsNeedNavigationBar() {
        return isNeedNavigationBar;
    }
}
