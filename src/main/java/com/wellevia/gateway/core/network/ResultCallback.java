/*
 * Turns each StandardBaseResult into a success or failure callback, so subclasses implement only
 * onSuccess and onFailure; subscription and completion are ignored.
 */
package com.wellevia.gateway.core.network;

import com.wellevia.global.base.net.bean.StandardBaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultCallback<T> implements Observer<StandardBaseResult<T>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        // Code -1 reports a fixed "network error". Codes 0 and 1 both count as success and pass
        // getResult. Any other code, for example 2, passes the server's message.
        switch (result.getCode()) {
            case -1:
                //网络异常
                onFailure("network error");
                break;
            case 0://success
            case 1:
                onSuccess(result.getResult());
                break;
            default:
                onFailure(result.getMessage());
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String msg);

    @Override
    public void onError(Throwable e) {
        // Stream errors also go to onFailure; the message can be null when the throwable carries
        // none.
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
