package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.net.observer.base.GameObserver;

/**
 * A request whose result body is not read: success and failure are logged, and callers override
 * either to act on it.
 */
public class ResultObserver extends GameObserver<Object> {

    public ResultObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object data) {
        LogUtil.logDebug(TAG + "onSuccess");
    }

    @Override
    protected void onError(int code, String errorMsg) {
        LogUtil.logError(TAG + "onError: " + code + " " + errorMsg);
    }
}
