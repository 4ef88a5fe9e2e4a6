package com.wellevia.global.core.decorator;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SessionStateManager;

/**
 * Reports a failed login on the SDK's own login screens to the game, through the login callback
 * held in SessionStateManager, the way LoginLauncher hands a third-party failure on: code,
 * message and the current display name. Nothing happens when no login callback is set.
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(int code, String msg) {
        IGlobalSdkAPICallback.ILoginCallback callback = SessionStateManager.getInstance().getLoginCallback();
        if (callback != null) {
            callback.onLoginFail(code, msg, SessionStateManager.getInstance().getDisplayName());
        }
    }
}
