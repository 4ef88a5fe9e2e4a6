/*
 * Ties the update downloader to whether the app as a whole is in the foreground or background. On
 * the first onCreate it registers an observer on the process-wide lifecycle, starts the update
 * service once for the process, and hands the Application to the keep-alive settings. After that,
 * if the app goes to the background while background updates are enabled and downloads are
 * running, the foreground service is started. It is stopped again whenever the app returns to the
 * foreground. The other lifecycle callbacks only log or do nothing.
 */
package com.fenvitix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.update.INTLUpdate;
import com.fenvitix.core.interfaces.ILifeCycle;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.update.service.INTLUpdateForegroundService;
import com.fenvitix.update.tools.INTLUpdateKeepAliveSettings;

public class UpdateLifeCycleObserver implements ILifeCycle {

    /**
     * Set at the end of the first onCreate even when no activity was current, so the process
     * observer is added at most once per instance and a later onCreate never retries.
     */
    private boolean lifecycleRegistered = false;
    /**
     * Observes ProcessLifecycleOwner, so ON_STOP and ON_START describe the app as a whole rather
     * than any single activity.
     */
    private final LifecycleObserver mAppStateObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppBackgrounded() {
            INTLLog.i("INTLUpdateLifeCycleObserver onAppBackgrounded");
            // Both conditions must hold: with zero active downloads, or with background update
            // switched off, no foreground service is started.
            if (INTLUpdateKeepAliveSettings.intlBackgroundUpdateEnabled && INTLUpdate.getDownloadingTaskCount() > 0) {
                INTLUpdateKeepAliveSettings.startINTLUpdateForegroundService();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onAppForegrounded() {
            INTLLog.i("INTLUpdateLifeCycleObserver onAppForegrounded");
            // Called unconditionally, even when no service was started on the way to the
            // background.
            INTLUpdateKeepAliveSettings.stopINTLUpdateForegroundService();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (lifecycleRegistered) {
            return;
        }
        Activity activity = INTLSDK.getActivityCur();
        if (activity != null) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(mAppStateObserver);
            // Start the update service only once
            if (!INTLUpdateForegroundService.sIsStarted) {
                // sIsStarted is a static flag on the service class, so the guard holds across
                // every observer instance in the process; the application context keeps the
                // service start independent of this activity.
                Context appContext = activity.getApplicationContext();
                Intent intent = new Intent(appContext, INTLUpdateForegroundService.class);
                appContext.startService(intent);
                INTLUpdateForegroundService.sIsStarted = true;
            }
            INTLUpdateKeepAliveSettings.setApplication(activity.getApplication());
        }

        lifecycleRegistered = true;
        INTLLog.i("INTLUpdateLifeCycleObserver onCreate activity: " + INTLSDK.getActivityCur());
    }

    @Override
    public void onStart() {
        INTLLog.d("INTLUpdateLifeCycleObserver onStart activity: " + INTLSDK.getActivityCur());
    }

    @Override
    public void onStop() {
        INTLLog.d("INTLUpdateLifeCycleObserver onStop activity: " + INTLSDK.getActivityCur());
    }

    @Override
    public void onResume() {
        INTLLog.d("INTLUpdateLifeCycleObserver onResume activity: " + INTLSDK.getActivityCur());
    }

    @Override
    public void onPause() {
        INTLLog.d("INTLUpdateLifeCycleObserver onPause activity: " + INTLSDK.getActivityCur());
    }

    @Override
    public void onDestroy() {
        INTLLog.i("INTLUpdateLifeCycleObserver onDestroy activity: " + INTLSDK.getActivityCur());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
