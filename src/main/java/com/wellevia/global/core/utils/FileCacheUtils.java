/*
 * Stores values as text files and reads them back, either directly or off the main thread. A
 * String is written as is, and any other value is written as JSON. Reads return the raw text for
 * String.class, or parse JSON into the requested Class or generic Type. Each asynchronous read
 * wraps the matching readCache in an RxJava Observable that reads on the io scheduler and reports
 * to a FileCacheCallback on the Android main thread.
 */
package com.wellevia.global.core.utils;

import androidx.annotation.UiThread;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ThreadPoolUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 本地缓存文件读写工具类
 */
public class FileCacheUtils {

    /**
     * 写入缓存
     *
     * @param file  文件对象
     * @param value 写入内容,String类型直接写入文件,JavaBean转成Json写入文件
     */
    public static <T> boolean writeCache(File file, T value) {

        // A null file or value returns false without touching disk.
        if (file == null || value == null) {
            return false;
        }

        String json = null;
        if (value instanceof String) {
            json = (String) value;
        } else {
            json = JsonUtils.toJson(value);
        }
        LogUtil.logDebug("--FileCacheUtil--write cache to " + file.getName() + ":\n" + json);

        return FileUtils.writeFile(file, json, false);
    }

    /**
     * 异步写入缓存
     */
    public static <T> void writeCacheAsync(File file, T value) {
        // The boolean from writeCache is dropped, so the caller cannot learn whether the write
        // succeeded.
        ThreadPoolUtil.execute(() -> doWriteCache(file, value));
    }

    /***
     * 实际进行缓存写的方法
     */
    private static <T> void doWriteCache(File file, T value) {
        writeCache(file, value);
    }

    /**
     * 读取缓存
     *
     * @param file  文件对象
     * @param clazz Json转成JavaBean
     */
    @SuppressWarnings("unchecked")
    public static <T> T readCache(File file, Class<T> clazz) {
        // A missing file gives null, the same result as a null from JsonUtils, and readCacheAsync
        // turns both into onFail.
        if (!FileUtils.exists(file)) {
            return null;
        }

        String json = FileUtils.readFile(file);

        LogUtil.logDebug("--FileCacheUtil--read cache form " + file.getName() + ":\n" + json);
        // String.class skips JSON parsing, so text written as a String comes back unchanged.
        if (clazz == String.class) {
            return (T) json;
        } else {
            return JsonUtils.fromJson(json, clazz);
        }
    }

    /**
     * 异步读取缓存,读取结果通过callback返回
     *
     * @param file     文件对象
     * @param clazz    Json转成JavaBean
     * @param callback 读取结果回调
     */
    @UiThread
    public static <T> void readCacheAsync(File file, Class<T> clazz, FileCacheCallback<T> callback) {
        // The Disposable from onSubscribe is not kept, so a read runs to the end once started; a
        // null callback only suppresses delivery.
        Observable.<T>create(e -> emitCache(file, clazz, e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T t) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 异步读取缓存内部逻辑
     */
    private static <T> void emitCache(File file, Class<T> clazz, ObservableEmitter<T> emitter) throws Exception {
        T obj = readCache(file, clazz);

        // RxJava 2 rejects null in onNext, so a missing or null result is sent as an IOException
        // and reaches callback.onFail instead.
        if (obj == null) {
            emitter.onError(new IOException(String.format("%s is no exits!", file.getName())));
        } else {
            emitter.onNext(obj);
            emitter.onComplete();
        }
    }

    /**
     * 读取缓存,Json按指定的Type转换
     *
     * @param file 文件对象
     * @param type JavaBean的类型
     */
    public static <T> T readCache(File file, Type type) {
        // Overload for generic targets such as a list of beans, which a Class cannot describe.
        // There is no String shortcut here, so the text always goes through JsonUtils.
        if (!FileUtils.exists(file)) {
            return null;
        }

        String json = FileUtils.readFile(file);
        LogUtil.logDebug("--FileCacheUtil--read cache form " + file.getName() + ":\n" + json);
        return JsonUtils.fromJson(json, type);
    }

    /**
     * 异步读取缓存,读取结果通过callback返回
     *
     * @param file     文件对象
     * @param callback 读取结果回调
     * @param type     JavaBean的类型
     */
    @UiThread
    public static <T> void readCacheAsync(File file, Type type, FileCacheCallback<T> callback) {
        // Same thread hops and callback handling as the Class overload, with the Type passed on to
        // the Type-based emitCache.
        Observable.<T>create(e -> emitCache(file, type, e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T t) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 异步读取缓存内部逻辑
     *
     * @param file    文件对象
     * @param emitter 发射器
     * @param type    JavaBean的类型
     */
    private static <T> void emitCache(File file, Type type, ObservableEmitter<T> emitter) throws Exception {
        T obj = readCache(file, type);

        if (obj == null) {
            emitter.onError(new IOException(String.format("%s is no exits!", file.getName())));
        } else {
            emitter.onNext(obj);
            emitter.onComplete();
        }
    }

    /**
     * Each read ends in one of these two, on the main thread: onSuccess with a non-null value, or
     * onFail with the error.
     */
    public interface FileCacheCallback<T> {
        void onSuccess(T value);

        void onFail(Throwable e);
    }
}
