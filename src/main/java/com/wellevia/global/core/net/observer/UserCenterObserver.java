package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;

/**
 * Opens the user centre once the guest-code and share-code checks have answered, as
 * EnterUserCenterObserver does.
 */
public class UserCenterObserver extends EnterUserCenterObserver {

    public UserCenterObserver(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        super(context, callback);
    }
}
