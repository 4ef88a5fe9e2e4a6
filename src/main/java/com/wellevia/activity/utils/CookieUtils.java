/*
 * Runs key-value cache commands against the CacheStore singleton and clears WebView cookies.
 * executeCacheOperation dispatches on the model's action string. clearCookies empties the whole
 * CookieManager store and logs the cookie for one link before and after.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.wellevia.activity.models.CacheInfo;

/**
 * 工具类
 */
public class CookieUtils {


    public static String executeCacheOperation(CacheInfo jsonModel, Context context) {
        if (jsonModel == null){
            return null;
        }
        if (context == null){
            return null;
        }
        CacheStore cacheStore = null;
        cacheStore = CacheStore.getInstance(context.getApplicationContext());
        String value = null;
        // select returns the stored value. insert and update store the value and echo it back.
        // delete and any unknown action echo the model's value. A null action makes the string
        // switch throw NullPointerException.
        switch (jsonModel.getAction()) {
            case "select":
                value = cacheStore.get(jsonModel.getKey());
                break;
            case "insert":
            case "update":
                cacheStore.put(jsonModel.getKey(), jsonModel.getValue());
                value = jsonModel.getValue();
                break;
            case "delete":
                cacheStore.remove(jsonModel.getKey());
                value = jsonModel.getValue();
                break;
            default:
                value = jsonModel.getValue();
                break;
        }
        return value;
    }

    public static void clearCookies(String link) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Logger.d("Cookie5=" + cookieManager.getCookie(link));
        // Removal is asynchronous, so the callback runs later and its log shows the state after
        // clearing.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {

            @Override
            public void onReceiveValue(Boolean aBoolean) {
                Logger.d("Cookie4=" + cookieManager.getCookie(link));
            }
        });
    }
}
