/*
 * Tracks whether any of the app's activities is started by counting onActivityStarted calls
 * against onActivityStopped calls. When the count falls to zero outside a configuration change, it
 * clears SdkState's agreed flag. For the count to match, registerCallbacks must run once, before
 * the first activity starts.
 */
package com.wellevia.global.core.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellevia.global.base.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理Activity生命周期，通过计算onStart和onStop回调次数判断是否处于后台
 **/
public class LifeCycleCallbackManager {

    /**
     * Shared by the listener and isInBackground; it is atomic, so readers on other threads see the
     * latest count.
     */
    private final AtomicInteger startedCount = new AtomicInteger(0);

    private static class LifeCycleManagerHolder {
        private static LifeCycleCallbackManager INSTANCE = new LifeCycleCallbackManager();
    }

    public static LifeCycleCallbackManager getInstance() {
        return LifeCycleManagerHolder.INSTANCE;
    }

    /**
     * 注册生命周期回调监听
     */
    public void registerCallbacks(Application application) {
        // Stores itself in SdkState, so other code can reach this listener through
        // getLifeCycleManager.
        SdkState.getInstance().setLifeCycleManager(this);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.logDebug("---LifeCycleCallbackManager---onActivityStarted:" + activity.getComponentName().getClassName());
                startedCount.getAndIncrement();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.logDebug("---LifeCycleCallbackManager---onActivityStopped:" + activity.getComponentName().getClassName());
                // The decrement comes before the check. With one activity, the count goes from 1
                // to 0 and the app counts as in the background. When moving from activity A to B,
                // B starts before A stops, so the count goes 1, 2, 1 and never reaches zero. A
                // rotation stops the old instance before the new one starts, so the
                // isChangingConfigurations test keeps that brief zero from clearing the flag.
                startedCount.getAndDecrement();
                if (isInBackground() && !activity.isChangingConfigurations()) {
                    SdkState.getInstance().setAgreedFlag(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 判断当前应用是否在后台
     *
     * @return true: 在后台
     * false: 在前台
     */
    public boolean isInBackground() {
        return startedCount.get() == 0;
    }
}
