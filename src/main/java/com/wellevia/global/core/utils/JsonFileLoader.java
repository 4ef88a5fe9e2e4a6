package com.wellevia.global.core.utils;

import java.io.File;
import java.lang.reflect.Type;

/**
 * JSON cache files as JsonFileManager names its calls: written in the background, read either at
 * once or in the background with the result on the main thread. The file handling is
 * FileCacheUtils' (Strings are stored raw, beans as JSON; a missing file reads as null, or as
 * onFail when read in the background).
 */
public class JsonFileLoader {

    private JsonFileLoader() {
    }

    public static <T> void writeJson(File file, T value) {
        FileCacheUtils.writeCacheAsync(file, value);
    }

    public static <T> T readJson(File file, Class<T> clazz) {
        return FileCacheUtils.readCache(file, clazz);
    }

    public static <T> void readJson(File file, Class<T> clazz, LoadCallback<T> callback) {
        FileCacheUtils.readCacheAsync(file, clazz, callback);
    }

    public static <T> void readJson(File file, Type type, LoadCallback<T> callback) {
        FileCacheUtils.readCacheAsync(file, type, callback);
    }

    public interface LoadCallback<T> extends FileCacheUtils.FileCacheCallback<T> {
    }
}
