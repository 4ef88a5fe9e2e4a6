/*
 * A single app-wide event bus built on a serialized RxJava PublishSubject. post pushes an object
 * to whoever is subscribed at that moment. doSubscribe narrows the stream either by class or by a
 * BusEvent key plus content class, optionally composes a transformer, and subscribes. Each
 * returned Disposable is also filed under a caller-chosen tag, so unRegister(tag) can dispose
 * every subscription made under that tag in one call. The subject keeps no history, so an event
 * posted before a subscriber attaches never reaches that subscriber.
 */
package com.wellevia.global.base.rxbus;

import com.wellevia.global.base.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.functions.Consumer;

public class RxBus {

    private static final String TAG = "--RxBus--";
    /**
     * Serialized so that onNext calls coming from several threads reach subscribers one at a time.
     */
    private final Subject<Object> mBus;
    /**
     * Maps each subscriber tag to the disposables created under it; unRegister empties and removes
     * a tag's entry.
     */
    private final Map<String, Set<Disposable>> mDisposableSet;

    private RxBus() {
        mBus = PublishSubject.create().toSerialized();
        mDisposableSet = new ConcurrentHashMap<>();
    }

    public void post(Object obj) {
        // With no subscribers the event is simply not emitted; a later subscriber does not receive
        // it.
        if (hasObservers()) {
            mBus.onNext(obj);
        }
    }

    /**
     * Wrapped in a BusEvent so key-based subscribers can match it; subscribers asking for BusEvent
     * by class also receive it.
     */
    public void post(String key, Object obj) {
        post(new BusEvent(key, obj));
    }

    public <T> Disposable doSubscribe(String tag,
            Class<T> type,
            ObservableTransformer<T, T> transformer,
            Consumer<T> onNext) {
        return doSubscribe(tag, type, transformer, onNext, null);
    }

    public <T> Disposable doSubscribe(String tag,
            Class<T> type,
            ObservableTransformer<T, T> transformer,
            Consumer<T> onNext,
            Consumer<Throwable> onError) {
        // The default handler only logs, so subscribe always receives a non-null error consumer;
        // an error still ends that subscription.
        if (onError == null) {
            onError = throwable -> {
                LogUtil.logDebug(TAG + throwable.toString());
            };
        }
        Observable<T> observable = toObservable(type);
        if (transformer != null) {
            observable = observable.compose(transformer);
        }

        Disposable result = observable.subscribe(onNext, onError);
        // The first subscription under a tag creates its set; later ones with the same tag join
        // it.
        Set<Disposable> disposableSet = mDisposableSet.get(tag);
        if (disposableSet == null) {
            disposableSet = new HashSet<>();
            disposableSet.add(result);
            mDisposableSet.put(tag, disposableSet);
        } else {
            disposableSet.add(result);
        }
        return result;
    }

    public <T> Disposable doSubscribe(String tag, Class<T> type, Consumer<T> onNext) {
        return doSubscribe(tag, type, null, onNext, null);
    }

    public <T> Disposable doSubscribe(String tag,
            Class<T> type,
            Consumer<T> onNext,
            Consumer<Throwable> onError) {
        return doSubscribe(tag, type, null, onNext, onError);
    }

    public <T> Disposable doSubscribe(String tag,
            String key,
            Class<T> type,
            ObservableTransformer<T, T> transformer,
            Consumer<T> onNext,
            Consumer<Throwable> onError) {
        // The key and instance checks run before cast, so cast never fails; e.g. post("login",
        // "abc") reaches a subscriber for key "login" with String.class but not one with
        // Integer.class.
        Observable<T> observable = this.toObservable(BusEvent.class)
                .filter(event -> event.tag.equals(key) && type
                        .isInstance(event.content))
                .map(event -> event.content).cast(type);
        if (onError == null) {
            onError = throwable -> {
                LogUtil.logDebug(TAG + throwable.toString());
            };
        }
        if (transformer != null) {
            observable = observable.compose(transformer);
        }
        Disposable result = observable.subscribe(onNext, onError);
        Set<Disposable> disposableSet = mDisposableSet.get(tag);
        if (disposableSet == null) {
            disposableSet = new HashSet<>();
            disposableSet.add(result);
            mDisposableSet.put(tag, disposableSet);
        } else {
            disposableSet.add(result);
        }
        return result;
    }

    public <T> Disposable doSubscribe(String tag, String key, Class<T> type, Consumer<T> onNext) {
        return doSubscribe(tag, key, type, null, onNext, null);
    }


    /**
     * The holder class is initialised on the first call, so the single instance is created lazily
     * and only once.
     */
    public static RxBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean hasObservers() {
        return mBus.hasObservers();
    }

    private <T> Observable<T> toObservable(Class<T> type) {
        // ofType passes instances of the class and of its subclasses.
        return mBus.ofType(type);
    }

    /**
     * 注销rxbus
     */
    public void unRegister(String tag) {
        if (tag == null) {
            return;
        }
        Set<Disposable> disposableSet = mDisposableSet.get(tag);
        if (disposableSet != null) {
            for (Disposable dis : disposableSet) {
                if (!dis.isDisposed()) {
                    dis.dispose();
                }
            }
            // Removing the entry means a later doSubscribe with the same tag starts a fresh set.
            mDisposableSet.remove(tag);
        }
    }

    private static class SingletonHolder {
        private static final RxBus INSTANCE = new RxBus();
    }
}
