/*
 * Each static method looks up the current OneSDK API at call time through api() and passes the
 * event on with its arguments. The forwarders pass DONE, so nothing follows the core's completion.
 * Only onKeyDownLifeCycle returns a value: the core's answer goes back to the activity.
 */
package com.brimemex.qrsl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.qrsl.utils.Logger;

/**
 * The engine bases' activity events, each handed on to the OneSDK core's lifecycle call of the
 * same name. On the back key the core says who shows the exit view: the channel shows its own,
 * else the game's base asks whether to leave and finishes the activity.
 */
public class DefaultActivityLifeCycle {

    /**
     * A single no-op completion callback shared by each forwarder. The core's completion signal is
     * ignored here.
     */
    private static final IOneSDKAPICallback.ICompleteCallback DONE = new IOneSDKAPICallback.ICompleteCallback() {
        @Override
        public void onComplete() {
        }
    };

    /**
     * Fetched on each call rather than cached, so each forwarder uses whatever API the manager
     * holds at that moment.
     */
    private static OneSDKManagerAPI.OneSDKAPI api() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
    }

    public static void onActivityResultLifeCycle(Activity activity, int requestCode, int resultCode, Intent data) {
        api().onActivityResult(requestCode, resultCode, data, DONE);
    }

    public static void onAttachedToWindowLifeCycle(Activity activity) {
        api().onAttachedToWindow(DONE);
    }

    public static void onConfigurationChangedLifeCycle(Activity activity, Configuration newConfig) {
        api().onConfigurationChanged(newConfig, DONE);
    }

    public static void onDestroyLifeCycle(Activity activity) {
        api().onDestroy(DONE);
    }

    public static void onDetachedFromWindowLifeCycle(Activity activity) {
        api().onDetachedFromWindow(DONE);
    }

    public static boolean onKeyDownLifeCycle(final Activity activity, int keyCode, KeyEvent event) {
        // The returned boolean is the core's own result and goes straight back to the activity's
        // onKeyDown.
        return api().onKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {
            @Override
            public void onChannelHasExitView() {
                // Nothing is done here beyond logging, because the exit view shown in this case is
                // the channel's.
                Logger.d("the channel shows its exit view");
            }

            @Override
            public void onGameHasExitView() {
                // The activity is finished only on the positive button. Cancel has a null
                // listener, so it just closes the dialog.
                new AlertDialog.Builder(activity)
                        .setMessage("Leave the game?")
                        .setPositiveButton("Exit", (dialog, which) -> activity.finish())
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    public static void onNewIntentLifeCycle(Activity activity, Intent intent) {
        api().onNewIntent(intent, DONE);
    }

    public static void onPauseLifeCycle(Activity activity) {
        api().onPause(DONE);
    }

    public static void onRequestPermissionsResultLifeCycle(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        api().onRequestPermissionsResult(requestCode, permissions, grantResults, DONE);
    }

    public static void onRestartLifeCycle(Activity activity) {
        api().onRestart(DONE);
    }

    public static void onRestoreInstanceStateLifeCycle(Activity activity, Bundle savedInstanceState) {
        api().onRestoreInstanceState(savedInstanceState, DONE);
    }

    public static void onResumeLifeCycle(Activity activity) {
        api().onResume(DONE);
    }

    public static void onSaveInstanceStateLifeCycle(Activity activity, Bundle outState) {
        api().onSaveInstanceState(outState, DONE);
    }

    public static void onStartLifeCycle(Activity activity) {
        api().onStart(DONE);
    }

    public static void onStopLifeCycle(Activity activity) {
        api().onStop(DONE);
    }
}
