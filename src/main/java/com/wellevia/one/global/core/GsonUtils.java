/*
 * Wraps Gson so that errors return a value instead of throwing. Both fromJson overloads return
 * null for null or empty input or for a parse failure, logging the input on failure. toJson
 * returns an empty string if serialization throws.
 */
package com.wellevia.one.global.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import app.log.SdkLogger;

/**
 * 解析json的工具类
 *
 */
public class GsonUtils {
    /**
     * 解析json
     *
     * @param json json字符串
     * @param type : 泛型的Type
     */
    public static <T> T fromJson(String json, Type type) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T result = null;
        try {
            // A new Gson is built on each call; nothing is cached between calls.
            Gson gson = new Gson();
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            SdkLogger.e("数据解析错误:" + json);
        }
        return result;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json))
            return null;
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            SdkLogger.e("数据解析错误:" + e.getMessage() + "\n json数据:" + json);
        }
        return result;
    }

    /**
     * Gson writes a null value as the text null, which differs from the empty string returned on
     * failure.
     */
    public static <T> String toJson(T value) {
        Gson gson;
        try {
            gson = new GsonBuilder().create();
            return gson.toJson(value);
        } catch (Exception e) {
            SdkLogger.e("数据解析错误:" + e.getMessage());
        }
        return "";
    }
}
