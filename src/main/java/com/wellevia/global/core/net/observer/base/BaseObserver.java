package com.wellevia.global.core.net.observer.base;

import android.content.Context;

/**
 * A screen's request observer under the name the agreement screen uses: UIObserver's handling
 * (server messages shown in a dialog, onSuccess or onError(code, message)).
 */
public abstract class BaseObserver<T> extends UIObserver<T> {

    protected BaseObserver(Context context) {
        super(context);
    }
}
