package com.wellevia.global.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

public class JsonUtils {
    private static final Gson GSON = new Gson();
    private static final Pattern SECRET = Pattern.compile(
            "(\"[A-Za-z_]*(?:token|Token|password|Password|pwd|Pwd)[A-Za-z_]*\"\\s*:\\s*)\"[^\"]*\"");

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * null when the text is not JSON of that shape: the callers test for null to catch an
     * unreadable answer, cache file or JS action.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Masks token and password values so a logged response shows none.
     */
    public static String sanitize(String json) {
        return json == null ? null : SECRET.matcher(json).replaceAll("$1\"***\"");
    }
}
