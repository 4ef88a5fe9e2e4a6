/*
 * Static hooks the host Activity calls from its own lifecycle callbacks, fanning each event out to
 * the share, login, pay, deep link, record and Adjust modules in a fixed order. The hooks keep no
 * state of their own. onDestroy calls SdkState's reset, and the Adjust calls run only when
 * LibDependsUtil reports Adjust as supported.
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
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.deeplink.DeepLinkManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkRouter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.share.ShareManager;

/**
 * Activity 生命周期转发。接收宿主 Activity 生命周期回调并分发给各功能模块的 SDK 管理类。
 */
public class SdkLifecycle {

    /**
     * No requestCode filtering is done here; every result reaches share, login and pay in that
     * order.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
        PayAssistPlatform.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        // Deep links are parsed before share and pay see the intent, and routing with the activity
        // comes last.
        DeepLinkManager.handleDeepLink(intent);
        ShareManager.getInstance().dispatchIntent(intent);
        PayAssistPlatform.onNewIntent(intent);
        DeepLinkRouter.routeIntent(activity, intent);
    }

    public static void onPause() {
        // Pending log output is flushed whenever the host pauses.
        LogUtil.flushLog();
        // Adjust.onPause here pairs with Adjust.onResume in onResume, both behind the same support
        // check.
        if (LibDependsUtil.isAdjustSupported()) {
            Adjust.onPause();
        }
    }

    /**
     * The host's onRestart. Cached records are uploaded only once init has finished.
     * flushRecords runs either way.
     */
    public static void onRestart(Context context) {
        if (SdkState.getInstance().isInitialized()) {
            RecordManager.getInstance().uploadCachedRecords();
        }
        RecordManager.getInstance().flushRecords();
    }

    public static void onTouchEvent(MotionEvent ev) {
    }

    /**
     * A narrower form of onNewIntent: only deep link and pay handle the intent, with no share
     * dispatch or routing.
     */
    public static void handleIntent(Activity activity, Intent intent) {
        DeepLinkManager.handleDeepLink(intent);
        PayAssistPlatform.onNewIntent(intent);
    }

    public static void onDestroy(Context context) {
        // The host going away resets SdkState, so state held from before is dropped. Requests
        // tagged with context.toString() are cancelled.
        SdkState.getInstance().resetInstance();
        RequestManager.getInstance().cancel(context.toString());
    }

    public static void onResume(Context context) {
        if (LibDependsUtil.isAdjustSupported()) {
            Adjust.onResume();
        }
    }
}
