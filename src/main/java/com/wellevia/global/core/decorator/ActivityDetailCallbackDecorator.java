/*
 * Wraps an activity-detail callback and clears the privacy-popup-shown flag in SessionStateManager
 * before forwarding each of the three events. The flag is reset on failure, on a JS action and on
 * close alike, and a null delegate is tolerated.
 */
package com.wellevia.global.core.decorator;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SessionStateManager;

public class ActivityDetailCallbackDecorator implements IGlobalSdkAPICallback.IGetActivityDetailCallback {

    private IGlobalSdkAPICallback.IGetActivityDetailCallback callback;

    public ActivityDetailCallbackDecorator(IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs before the delegate, so the delegate already sees the flag as false.
     */
    private void resetDetailState() {
        SessionStateManager.getInstance().setPrivacyPopupShown(false);
    }

    @Override
    public void onFail(int code, String msg) {
        resetDetailState();
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }

    @Override
    public void onJsAction(String data) {
        resetDetailState();
        if (callback != null) {
            callback.onJsAction(data);
        }
    }

    @Override
    public void onWebClose() {
        resetDetailState();
        if (callback != null) {
            callback.onWebClose();
        }
    }
}
