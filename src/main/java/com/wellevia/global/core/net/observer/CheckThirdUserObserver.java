package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;

/**
 * The answer to which SDK user a third-party account belongs to, handled as
 * ThirdUserCheckObserver does.
 */
public class CheckThirdUserObserver extends ThirdUserCheckObserver {

    public CheckThirdUserObserver(Context context, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        super(context, callback);
    }
}
