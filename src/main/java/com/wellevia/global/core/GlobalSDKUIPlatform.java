/*
 * Singleton entry point for the SDK's own login, user-center and account-switch screens. Each
 * method casts its Context to Activity and forwards the call to a static UIPlatform method on the
 * main thread through runOnUiThread. getInstance sets the inherited isUiPlatform flag to true on
 * every call, the opposite of GlobalSDKGamePlatform, so the flag follows whichever getInstance ran
 * most recently.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.platform.core.UIPlatform;

public final class GlobalSDKUIPlatform extends GlobalSDKPlatform {

    /**
     * 内部类方式实现单例
     *
     * @return
     */
    public static GlobalSDKUIPlatform getInstance() {
        isUiPlatform = true;
        return UiInstanceHolder.INSTANCE;
    }

    private GlobalSDKUIPlatform() {
    }

    private static class UiInstanceHolder {
        /**
         * The JVM initializes this holder once, on the first getInstance call, so the instance is
         * created lazily.
         */
        private static GlobalSDKUIPlatform INSTANCE = new GlobalSDKUIPlatform();
    }

    /**
     * @param context
     */
    public void loginBySdkView(Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIPlatform.loginBySdk(context);
            }
        });
    }

    /**
     * 打开个人中心登录
     *
     * @param context
     * @param callback
     */
    public void openUserCenterBySdkView(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIPlatform.openUserCenterBySdk(context, callback);
            }
        });
    }

    /**
     * 切换帐号
     *
     * @param context
     */
    public void uiSwitchAccount(Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIPlatform.switchAccount(context);
            }
        });
    }
}
