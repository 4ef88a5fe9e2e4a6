/*
 * Wraps Gson parsing and serialising so that failures are logged and turned into null or an empty
 * string rather than thrown as exceptions.
 */
package com.wellevia.one.global.core.global;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellevia.one.global.core.LogUtils;

import java.lang.reflect.Type;

class GsonUtils {
    /**
     * Null or empty input returns null without calling Gson. A parse error is logged with its
     * message and the input, then also yields null, so callers cannot tell the two cases apart.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            T t = gson.fromJson(json, clz);
            return t;
        } catch (Exception e) {
            LogUtils.i("数据解析错误:" + e.getMessage() + "\n json数据:" + json);
            return null;
        }
    }

    /**
     * Handles generic types the same way as the Class overload, but its error log carries only the
     * input text.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            T t = gson.fromJson(json, type);
            return t;
        } catch (Exception e) {
            LogUtils.i("数据解析错误:" + json);
            return null;
        }
    }

    /**
     * On any serialisation exception the message is logged and an empty string is returned.
     */
    public static <T> String toJson(T obj) {
        try {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(obj);
            return json;
        } catch (Exception e) {
            LogUtils.i("数据解析错误:" + e.getMessage());
            return "";
        }
    }
}
