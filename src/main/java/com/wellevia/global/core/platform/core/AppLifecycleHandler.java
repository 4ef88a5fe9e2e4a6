/*
 * Forwards host activity and app lifecycle events to the SDK's modules, each method being a hook
 * the host calls at the matching point. Pause and resume drive Adjust when LibDependsUtil reports
 * it supported. Intents and activity results go to the deep link, share, login and pay handlers.
 * Background and exit flush or release state, and the handler keeps none itself.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkCache;
import com.wellevia.global.core.moudle.deeplink.DeepLinkDispatcher;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.share.ShareManager;

/**
 * SDK 生命周期委托
 */
public class AppLifecycleHandler {

    public static void onActivityPause() {
        // Logs are flushed on every pause, whether or not Adjust is available.
        LogUtil.flushLog();
        if(LibDependsUtil.isAdjustSupported()){
            Adjust.onPause();
        }
    }

    /**
     * Beyond what handleIntent does, this also dispatches to ShareManager and caches the intent
     * with its activity in DeepLinkCache.
     */
    public static void handleNewIntent(Activity activity, Intent intent) {
        DeepLinkDispatcher.handleIntent(intent);
        ShareManager.getInstance().dispatchIntent(intent);
        PayAssistPlatform.onNewIntent(intent);
        DeepLinkCache.setActivityIntent(activity,intent);
    }

    public static void onTouchEvent(MotionEvent event) {

    }

    /**
     * The result goes to all three modules in turn, whatever the requestCode.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {

        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
        PayAssistPlatform.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onActivityResume(Context context) {
        if (LibDependsUtil.isAdjustSupported()) {
            Adjust.onResume();
        }
    }

    public static void onAppBackground(Context context) {
        // Pending events are flushed only while a login is in progress; recording stops in both
        // cases.
        if (SessionStateManager.getInstance().isLoginInProgress()) {
            RecordManager.getInstance().flushPendingEvents();
        }
        RecordManager.getInstance().stopRecording();
    }

    public static void handleIntent(Activity activity, Intent intent) {
        DeepLinkDispatcher.handleIntent(intent);
        PayAssistPlatform.onNewIntent(intent);
    }

    /**
     * Releases the session singleton first, then cancels the requests RequestManager holds under
     * context.toString(), so the Context passed must be the one those requests used. The activity
     * SDK is released last.
     */
    public static void onAppExit(Context context) {
        SessionStateManager.getInstance().releaseInstance();
        RequestManager.getInstance().cancel(context.toString());
        ActivitySdkManager.releaseSdk();
    }
}
