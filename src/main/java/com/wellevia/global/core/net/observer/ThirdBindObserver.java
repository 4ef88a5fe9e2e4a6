package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;

/**
 * The result of binding a third-party account from the SDK's own sign-in: handled as
 * GameThirdBindObserver does (session and saved account updated, callback told).
 */
public class ThirdBindObserver extends GameThirdBindObserver {

    public ThirdBindObserver(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        super(context, callback);
    }
}
