package com.wellevia.one.global.core.global;

import android.text.TextUtils;

import com.google.gson.d_2;
import com.google.gson.e_2;
import com.wellevia.one.global.core.LogUtils;

import java.lang.reflect.Type;

/**
 * Parse failures are logged with the input and never thrown.
 */
class GsonUtils {
    public static <T> T fromJson(String json, Class<T> clz) {
        // Null or empty input returns null without attempting a parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            d_2 gson = new d_2();
            T t = gson.j(json, clz);
            return t;
        } catch (Exception e) {
            LogUtils.i("数据解析错误:" + e.getMessage() + "\n json数据:" + json);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            d_2 gson = new d_2();
            T t = gson.k(json, type);
            return t;
        } catch (Exception e) {
            LogUtils.i("数据解析错误:" + json);
            return null;
        }
    }

    /**
     * On failure this returns an empty string, not null.
     */
    public static <T> String toJson(T obj) {
        try {
            e_2 gson = new e_2().b();
            String json = gson.s(obj);
            return json;
        } catch (Exception e) {
            LogUtils.i("数据解析错误:" + e.getMessage());
            return "";
        }
    }
}
