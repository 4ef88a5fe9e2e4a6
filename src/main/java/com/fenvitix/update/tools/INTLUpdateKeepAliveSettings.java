/*
 * Holds the static entry points the host app uses to drive the background update service.
 * setApplication must be called first: it stores the Application and reports this plugin, and
 * until it runs the start and stop methods return at once. Start and stop each build an explicit
 * intent for FOREGROUND_SERVICE_ACTION in the app's own package, and they act only if a service
 * resolves for it. The two setters store values in public static fields for other code to read.
 * The worker reads the notification title only when it builds its notification, so a title set
 * later does not change a notification that is already shown.
 */
package com.fenvitix.update.tools;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

public class INTLUpdateKeepAliveSettings {
    private static final String INTL_UPDATE_CHANNEL = "Update";
    private static final String INTL_UPDATE_Plugin = "INTLUpdate";
    public final static String FOREGROUND_SERVICE_ACTION = "com.fenvitix.update.action.INTL_UPDATE_FOREGROUND_SERVICE";
    private static Application mApplicatioin = null;
    public static String intlUpdateBackgroundNotificationContentTitle = null;
    public static boolean intlBackgroundUpdateEnabled = false;

    // 判断 serviceIntent 对应的service是否存在
    private static boolean serviceExist(final Context context, final Intent serviceIntent) {
        // resolveService returns null when no service in the package declares this action in its
        // manifest, so start and stop are skipped without an error.
        if (null != context.getPackageManager().resolveService(serviceIntent, PackageManager.GET_META_DATA)) {
            return true;
        }
        return false;
    }

    public static void setApplication(final Application application) {
        mApplicatioin = application;
        IT.reportPlugin(INTL_UPDATE_Plugin, "1.17.02.444", INTL_UPDATE_CHANNEL, "", "");
    }

    public static void setINTLUpdateBackgroundNotificationContentTitle(String contentTitle) {
        INTLLog.d("setINTLUpdateBackgroundNotificationContentTitle, title=" + contentTitle);
        intlUpdateBackgroundNotificationContentTitle = contentTitle;
    }

    public static void startINTLUpdateForegroundService() {
        if (mApplicatioin == null) {
            return;
        }

        final Context appContext = mApplicatioin.getApplicationContext();
        try {
            Intent intent = new Intent(INTLUpdateKeepAliveSettings.FOREGROUND_SERVICE_ACTION);
            // Setting the package makes the intent explicit, which startService requires on modern
            // Android, and it keeps the action from matching services in other apps.
            intent.setPackage(appContext.getPackageName());

            if (serviceExist(appContext, intent)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A service started this way must call startForeground soon after, which the
                    // worker does in startForegroundNotification.
                    appContext.startForegroundService(intent);
                } else {
                    appContext.startService(intent);
                }
            }
            // This is logged even when serviceExist returned false and nothing was started.
            INTLLog.d("background update service started");
        } catch (Exception e) {
            e.printStackTrace();
            INTLLog.d("start background update service failed");
        }
    }

    public static void stopINTLUpdateForegroundService() {
        if (mApplicatioin == null) {
            return;
        }

        final Context appContext = mApplicatioin.getApplicationContext();
        try {
            Intent intent = new Intent(INTLUpdateKeepAliveSettings.FOREGROUND_SERVICE_ACTION);
            intent.setPackage(appContext.getPackageName());
            if (serviceExist(appContext, intent)) {
                // stopService leads to the service's onDestroy, which stops the worker.
                appContext.stopService(intent);
            }
            INTLLog.d("background update service stopped");
        } catch (Exception e) {
            e.printStackTrace();
            INTLLog.d("stopping background update service failed");
        }
    }

    public static void toggleBackgroundUpdate(boolean enable) {
        INTLLog.d("toggleBackgroundUpdate, enable=" + enable);
        intlBackgroundUpdateEnabled = enable;
    }
}
