package com.wellevia.global.core.bean;

/**
 * The game package and app key a UID binding is made for.
 */
public class BindUserConfig {

    private String packageName;
    private String appKey;

    public String getPackageName() {
        return packageName;
    }

    public String getAppKey() {
        return appKey;
    }
}
