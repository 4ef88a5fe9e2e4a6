package com.wellevia.global.core.bean;

/**
 * One in-game activity of the activity list: the entrance (in-game button) it belongs to and the
 * address of its page.
 */
public class ActivityBean {

    private String entranceCode;
    private String url;

    public String getEntranceCode() {
        return entranceCode;
    }

    public String getUrl() {
        return url;
    }
}
