/*
 * Wraps one shared Gson instance to turn an object into JSON text and to parse JSON text back into
 * an object of a given class.
 */
package com.brimemex.qrsl.utils;

import com.google.gson.Gson;

/**
 * JSon解析工具类
 */
public class JSonUtils {

    private static final Gson gson = new Gson();

    /**
     * 将对象转成json字符串
     */
    public static String parseToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 纯类型解析为Object对象
     */
    public static <T> T parseToJsonToObject(String jsonStr, Class<T> objectClass) {
        return gson.fromJson(jsonStr, objectClass);
    }
}
