package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.models.DatabaseInfo;

/**
 * Cookie and key-value cache operations the pages ask for.
 */
public class WebUtil {
    private static final String CACHE_NAME = "global_web_cache";

    private WebUtil() {
    }

    /** Removes the cookies of the given page's host; without a URL, all cookies. */
    public static void clearCookie(String url) {
        CookieManager manager = CookieManager.getInstance();
        String cookies = TextUtils.isEmpty(url) ? null : manager.getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            if (TextUtils.isEmpty(url)) {
                manager.removeAllCookies(null);
            }
            return;
        }
        for (String cookie : cookies.split(";")) {
            String name = cookie.split("=")[0].trim();
            manager.setCookie(url, name + "=; Max-Age=0");
        }
        manager.flush();
    }

    /**
     * select returns the stored value (null when absent); insert/update store value; delete
     * removes the key. Returns null for the writes.
     */
    public static String handleCache(DatabaseInfo info, Context context) {
        if (info == null || context == null || TextUtils.isEmpty(info.getKey())) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        String operation = info.getOperation();
        if ("select".equals(operation)) {
            return sp.getString(info.getKey(), null);
        } else if ("insert".equals(operation) || "update".equals(operation)) {
            sp.edit().putString(info.getKey(), info.getValue()).apply();
        } else if ("delete".equals(operation)) {
            sp.edit().remove(info.getKey()).apply();
        } else {
            LogUtil.logError("WebUtil handleCache unknown operation " + operation);
        }
        return null;
    }
}
