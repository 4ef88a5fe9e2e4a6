/*
 * Base observer that unwraps the server's standard result envelope. It calls onSuccess with the
 * payload when the code is 0, and otherwise calls onError. Messages are not shown to the user.
 */
package com.wellevia.global.core.net.observer.base;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.utils.LogUtil;

public abstract class GameObserver<T> extends DataObserver<T> {

    public static final String TAG = "---GameObserver---";

    protected GameObserver(Context context) {
        super(context);
    }

    /**
     * Requests are grouped under the context they were made from, so RequestManager can cancel
     * them together; subclasses may name another tag.
     */
    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object o) {
        // A null reply is reported as code -1, the same code used for a network error.
        StandardBaseResult<T> model = (StandardBaseResult<T>) o;
        if (model == null) {
            onError(-1, "data from server is null");
            return;
        }
        // Code 0 passes the payload, which may itself be null. For -1 the server message is
        // replaced with "network error". Any other code is logged and passed through with the
        // server's message.
        switch (model.getCode()) {
            case 0:
                onSuccess(model.getResult());
                break;
            case -1:
                onError(-1, "network error");
                break;
            default:
                LogUtil.logError(TAG + "code : " + model.getCode() + " message : " + model.getMessage());
                onError(model.getCode(), model.getMessage());
                break;
        }
    }
}
