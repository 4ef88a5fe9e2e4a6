package com.wellevia.global.core.bean.user_privacy;

/**
 * Where a minor appeals the age check: the page to open.
 */
public class KidAgeAppeal {

    private String url;

    public String getUrl() {
        return url;
    }
}
