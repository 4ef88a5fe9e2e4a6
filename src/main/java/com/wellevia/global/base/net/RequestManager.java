/*
 * Keeps a lazily created, process-wide registry that groups RxJava subscriptions by a tag object,
 * so all of a tag's requests can be cancelled at once. Callers add each Disposable under a tag,
 * then cancel(tag) disposes the whole group and drops it from the map.
 */
package com.wellevia.global.base.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 请求的管理类.取消网络请求
 */
public class RequestManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile RequestManager instance = null;
    /**
     * Tags are matched by equals and hashCode, and an entry lives from its first add until cancel.
     */
    private HashMap<Object, CompositeDisposable> disposables = new HashMap<>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 取消tag对应的订阅关系
     *
     * @param tag Activity、Fragment或其他类的对象
     */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        if (disposables == null || disposables.isEmpty()) {
            return;
        }

        CompositeDisposable compositeDisposable = disposables.get(tag);
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            return;
        }

        // Disposing before removal ends every request in the group, and a later add for the same
        // tag starts a fresh group.
        compositeDisposable.dispose();
        disposables.remove(tag);
    }

    /**
     * 添加网络请求的订阅关系,取消网络请求时使用
     *
     * @param tag Activity、Fragment或其他类的对象
     * @param d   订阅对象
     */
    public void add(Object tag, Disposable d) {
        if (tag == null) {
            return;
        }

        CompositeDisposable compositeDisposable = disposables.get(tag);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(d);
            disposables.put(tag, compositeDisposable);
        } else {
            compositeDisposable.add(d);
        }
    }
}
