/*
 * Logs the result of a push-registration request. The payload is ignored, and neither outcome
 * triggers any further action.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.net.observer.base.GameObserver;

public class RegisterGlobalPushObserver extends GameObserver<Object> {

    /**
     * This prefix starts every log line, so both outcomes can be found by one search.
     */
    private static final String TAG = "--RegisterGlobalPushObserver--";

    public RegisterGlobalPushObserver(Context context) {
        super(context);
    }

    @Override
    protected void onError(int errorCode, String message) {
        LogUtil.logError(TAG + "code:" + errorCode + "\tmessage:" + message);
    }

    @Override
    protected void onSuccess(Object o) {
        LogUtil.logDebug(TAG + "success");
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
