package com.wellevia.global.core.web.manager;

import android.text.TextUtils;

import com.wellevia.global.base.utils.UrlUtil;

/**
 * Page parameters carried in the URL's query: "title" and "fullScreen" ("1" = full screen).
 */
public class WebUrlHelper {
    public static final int FLAG_FULL_SCREEN = 1;

    private WebUrlHelper() {
    }

    public static String getPageTitle(String url) {
        String title = UrlUtil.getQueryParam(url, "title");
        return title == null ? "" : title;
    }

    public static int getPageFlags(String url) {
        return TextUtils.equals("1", UrlUtil.getQueryParam(url, "fullScreen")) ? FLAG_FULL_SCREEN : 0;
    }
}
