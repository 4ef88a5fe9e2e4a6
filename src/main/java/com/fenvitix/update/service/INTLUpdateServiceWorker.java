/*
 * Keeps an update download running as an Android foreground service with a progress notification,
 * and holds a wake lock while it runs. startForeground builds or reuses one notification, promotes
 * the service with it, hands mUpdateObserver to INTLUpdate and acquires the wake lock. Progress
 * callbacks for repo 0 then rewrite the shared builder and re-post it under the same ID.
 * stopForeground removes the notification, passes a null observer, clears the cached notification
 * state and releases the wake lock, so a later startForeground rebuilds everything.
 */
package com.fenvitix.update.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenvitix.api.update.INTLUpdate;
import com.fenvitix.api.update.INTLUpdateObserver;
import com.fenvitix.api.update.INTLUpdateOptionalRepoInitResult;
import com.fenvitix.api.update.INTLUpdateProgress;
import com.fenvitix.api.update.INTLUpdateResult;
import com.fenvitix.api.update.INTLUpdateStartRepoNewVersionInfo;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.update.R;
import com.fenvitix.update.tools.INTLUpdateKeepAliveSettings;

import java.util.Locale;

final class INTLUpdateServiceWorker {
    /**
     * Equal to NOTIFICATION_ID, so each notify call in setupProgress replaces the notification the
     * service was promoted with instead of posting a second one.
     */
    private static final int FOREGROUND_SERVICE_ID = 100;

    private static final int NOTIFICATION_ID = 100;
    private static final int NOTIFICATION_REQUEST_CODE = 272;
    private static final String CHANNEL_ID = "INTLUpdate Channel";
    private static final String CHANNEL_NAME = "INTL_UPDATE_CHANNEL";
    private static final String CHANNEL_DESC = "INTLUpdate Service";

    /**
     * Binary units: one K is 1024 bytes, one M is 1,048,576 bytes and one G is 1,073,741,824
     * bytes.
     */
    private static final long KB = 1024L;
    private static final long MB = KB * KB;
    private static final long GB = MB * KB;

    private final Service mService;
    private final INTLUpdateWakeLockHolder mWakeLockHolder;
    private Notification mNotification = null;
    private NotificationManagerCompat mNotificationManager = null;
    private NotificationCompat.Builder mBuilder = null;
    private String mContentTitle = null;

    public INTLUpdateServiceWorker(Service service) {
        mService = service;
        mWakeLockHolder = new INTLUpdateWakeLockHolder(service.getApplicationContext());
    }

    /**
     * Picks the small icon in three steps: an icon resource ID under the application's meta-data
     * key, else the application's own icon, else the library's launcher foreground drawable. A
     * zero at either step, or a failed package lookup, falls through to the next step.
     */
    private int getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data
            int notificationIconResId = applicationInfo.metaData == null ? 0
                    : applicationInfo.metaData.getInt("com.fenvitix.update.default_notification_icon", 0);
            if (notificationIconResId != 0) {
                INTLLog.i("INTLUpdate foreground service notification icon resId = " + notificationIconResId);
                return notificationIconResId;
            }
            int iconRes = applicationInfo.icon;
            INTLLog.i("INTLUpdate foreground service notification icon iconRes = " + iconRes);
            if (iconRes != 0) {
                return iconRes;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return R.drawable.ic_launcher_foreground;
    }

    @NonNull
    private String getCorrectSizeString(long size) {
        if (size >= GB) {
            return String.format(Locale.getDefault(), "%1$.01f", size / (double) GB) + "G";
        } else if (size >= MB) {
            return String.format(Locale.getDefault(), "%1$.01f", size / (double) MB) + "M";
        } else if (size >= KB) {
            return String.format(Locale.getDefault(), "%1$.01f", size / (double) KB) + "K";
        } else {
            return size + "B";
        }
    }

    private void setupNotification() {
        // Channel and builder setup run only while mNotification is null, so repeated calls before
        // stopForeground just re-post the cached notification.
        Context context = mService;
        if (mNotificationManager == null) {
            mNotificationManager = NotificationManagerCompat.from(context);
        }
        if (mNotification == null) {
            final int sdkInt = Build.VERSION.SDK_INT;
            // Channels exist from Android 8.0. An existing channel is left as it is; a new one is
            // created at low importance with badges and lights off.
            if (sdkInt >= Build.VERSION_CODES.O) {
                final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription(CHANNEL_DESC);
                    notificationChannel.setShowBadge(false);
                    notificationChannel.enableLights(false);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // A title from the keep-alive settings takes precedence, and null falls back to the
            // bundled string. It is kept in mContentTitle so that each progress update reapplies
            // it.
            mContentTitle = INTLUpdateKeepAliveSettings.intlUpdateBackgroundNotificationContentTitle;
            if (mContentTitle == null) {
                mContentTitle = context.getString(R.string.intl_update_foreground_notification_content_title);
            }
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(getAppIcon(context))
                    .setContentTitle(mContentTitle)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis());
            final PackageManager packageManager = context.getPackageManager();
            final String appPackageName = context.getPackageName();
            // Tapping opens the app's launcher activity. A package with no launcher intent gets a
            // notification with no content intent.
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(appPackageName);
            if (launchIntent != null) {
                // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT replaces any earlier
                // PendingIntent that has the same request code.
                final int flag = (sdkInt >= Build.VERSION_CODES.M) ? (PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_CANCEL_CURRENT;
                final PendingIntent pendingIntent =
                        PendingIntent.getActivity(context,
                                NOTIFICATION_REQUEST_CODE,
                                launchIntent,
                                flag);
                mBuilder.setContentIntent(pendingIntent);
            }
            mNotification = mBuilder.build();
        }
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Only progress callbacks are acted on, and the other three are empty. Exceptions from
     * updating the notification are caught inside the callback.
     */
    private final INTLUpdateObserver mUpdateObserver = new INTLUpdateObserver() {
        @Override
        public void OnUpdateResultNotify(INTLUpdateResult updateResult) {
        }

        @Override
        public void OnUpdateProgressNotify(INTLUpdateProgress updateProgress) {
            try {
                if (updateProgress == null) {
                    return;
                }
                // Only the progress of repo 0 is shown.
                if (updateProgress.repo_id_ == 0) {
                    setupProgress(updateProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnUpdateStartRepoNewVersionInfoNotify(INTLUpdateStartRepoNewVersionInfo newVersionInfo) {
        }

        @Override
        public void OnUpdateOptionalRepoInitResultNotify(INTLUpdateOptionalRepoInitResult initResult) {
        }
    };

    /**
     * Does nothing before setupNotification has run, after stopForeground has cleared mBuilder, or
     * when the total size is zero or less, so an unknown size never shows as 0B/0B.
     */
    private void setupProgress(INTLUpdateProgress updateProgress) {
        if (mBuilder == null) {
            return;
        }
        long totalSize = updateProgress.total_size_;
        long finishedSize = updateProgress.finished_size_;
        if (totalSize <= 0) {
            return;
        }

        String contentText = "";
        String totalSizeString = getCorrectSizeString(totalSize);
        String finishSizeString = getCorrectSizeString(finishedSize);
        contentText += finishSizeString + "/" + totalSizeString;
        long speed = updateProgress.speed_;
        if (speed > 0) {
            // Speed is multiplied by KB, so it is taken as kilobytes per second. For example, 2048
            // becomes 2,097,152 bytes, giving text such as "512.0K/10.0M" then a tab and "2.0M/s".
            String speedString = getCorrectSizeString(speed * KB);
            contentText += "\t" + speedString + "/s";
        }
        // Only exact equality counts as finished: the bar and the text are then cleared, but the
        // title stays. Any other pair shows step_progress_ rounded onto a 0–100 bar.
        if (totalSize != finishedSize) {
            int progress = (int) Math.round(updateProgress.step_progress_);
            mBuilder.setProgress(100, progress, false)
                    .setContentText(contentText)
                    .setContentTitle(mContentTitle);
        } else {
            // hide progress bar
            mBuilder.setProgress(0, 0, false)
                    .setContentText("")
                    .setContentTitle(mContentTitle);
        }

        mNotification = mBuilder.build();
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * The notification must be built before Service.startForeground, which requires one, and from
     * Android 10 the data-sync type is also passed. The observer is registered and the wake lock
     * taken only after promotion, because any exception skips the remaining steps and is only
     * logged.
     */
    public void startForeground() {
        try {
            setupNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mService.startForeground(FOREGROUND_SERVICE_ID, mNotification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                mService.startForeground(FOREGROUND_SERVICE_ID, mNotification);
            }
            INTLUpdate.setUpdateObserverForBackgroundDownload(mUpdateObserver);
            mWakeLockHolder.acquireWakeLock();
            INTLLog.d("INTLUpdate foreground notification started");
        } catch (Exception e) {
            INTLLog.d("INTLUpdate foreground notification start failed");
            e.printStackTrace();
        }
    }

    /**
     * STOP_FOREGROUND_REMOVE exists from API 24, so older versions use the boolean form. The
     * finally block clears the cached notification state and releases the wake lock even if a step
     * above throws.
     */
    public void stopForeground() {
        INTLLog.d("INTLUpdateServiceWorker stopForeground");

        try {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFICATION_ID);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            } else {
                mService.stopForeground(true);
            }
            INTLUpdate.setUpdateObserverForBackgroundDownload(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mNotification = null;
            mNotificationManager = null;
            mBuilder = null;
            mContentTitle = null;
            mWakeLockHolder.releaseWakeLock();
        }
    }
}
