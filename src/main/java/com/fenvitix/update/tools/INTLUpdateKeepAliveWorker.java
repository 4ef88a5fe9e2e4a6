/*
 * A process-wide singleton that keeps the background download visible and the device awake while
 * the foreground service runs. startWorking, called from the service, builds a low-importance
 * notification once and uses it to move the service to the foreground. It then registers a
 * background-download observer and takes a wake lock. Progress callbacks for repo 0 then rewrite
 * that notification with sizes, speed and a percentage bar. stopWorking undoes these steps and
 * clears the cached notification, builder, title and Application, so the next startWorking
 * rebuilds everything from the current settings.
 */
package com.fenvitix.update.tools;

import android.app.Application;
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
import android.os.PowerManager;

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

import java.util.Locale;

public class INTLUpdateKeepAliveWorker {
    private static final long KB = 1024;
    private static final long MB = 1024 * 1024;
    /**
     * The product 1073741824 still fits in an int before it is widened to long.
     */
    private static final long GB = 1024 * 1024 * 1024;

    private static final int NOTIFICATION_ID = 100;
    private static final String CHANNEL_ID = "INTLUpdate Channel";
    private static final String CHANNEL_NAME = "INTL_UPDATE_CHANNEL";
    private static final String CHANNEL_DESC = "INTLUpdate Service";

    /**
     * This equals NOTIFICATION_ID, so the progress updates posted through notify replace the
     * foreground notification instead of adding a second one.
     */
    private static final int FOREGROUND_SERVICE_ID = 100;
    private android.app.Application mApplication = null;
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    private NotificationManagerCompat mNotificationManager = null;
    private Notification mNotification = null;
    private NotificationCompat.Builder builder = null;
    private String contentTitle = null;

    private void acquireWakeLock() {
        try {
            // Returns early while a lock is held, so repeated startWorking calls do not stack
            // acquisitions.
            if (mWakeLock != null && mWakeLock.isHeld()) return;
            if (mPowerManager == null)
                mPowerManager = (PowerManager) mApplication.getSystemService(Context.POWER_SERVICE);
            if (mPowerManager != null) {
                // The lock is tagged with the package name and acquired without a timeout, so it
                // stays held until releaseWakeLock runs.
                mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                        mApplication.getPackageName());
            }
            if (mWakeLock != null) mWakeLock.acquire();
            INTLLog.d("wake lock acquired");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            try {
                // Releasing a lock that is no longer held throws a RuntimeException, which is
                // caught here.
                mWakeLock.release();
                INTLLog.d("wake lock released");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the field makes the next acquireWakeLock create a new lock.
        mWakeLock = null;
    }

    private void setupNotification() {
        try {
            Context appContext = mApplication.getApplicationContext();
            if (mNotificationManager == null) mNotificationManager = NotificationManagerCompat.from(appContext);
            // The channel and the notification are built only while no notification is cached, and
            // stopWorking clears that cache.
            if (mNotification == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
                    NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
                    // An existing channel is reused as it is, because the system keeps the first
                    // settings a channel was created with.
                    if (channel == null) {
                        channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                        channel.setDescription(CHANNEL_DESC);
                        channel.setShowBadge(false);
                        channel.enableLights(false);
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                // The title comes from the title set through the settings class first, and from
                // the bundled string resource otherwise.
                contentTitle = INTLUpdateKeepAliveSettings.intlUpdateBackgroundNotificationContentTitle;
                if (contentTitle == null) {
                    contentTitle = mApplication.getResources().getString(R.string.intl_update_foreground_notification_content_title);
                }

                builder = new NotificationCompat.Builder(appContext.getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(getAppIcon(appContext))
                        .setContentTitle(contentTitle)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(false)
                        .setWhen(System.currentTimeMillis());

                // This is null when the app has no launcher activity, and then tapping the
                // notification opens nothing.
                Intent notificationIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                if (notificationIntent != null) {
                    int id = 272;
                    // FLAG_IMMUTABLE exists from API 23, and newer targets require a mutability
                    // flag on every PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier intent
                    // under the same request code.
                    int flags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_CANCEL_CURRENT;
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, id, notificationIntent, flags);
                    builder.setContentIntent(pendingIntent);
                }
                mNotification = builder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpdateObserver() {
        INTLUpdate.setUpdateObserverForBackgroundDownload(new INTLUpdateObserver() {
            @Override
            public void OnUpdateStartRepoNewVersionInfoNotify(INTLUpdateStartRepoNewVersionInfo result) {
            }

            @Override
            public void OnUpdateOptionalRepoInitResultNotify(INTLUpdateOptionalRepoInitResult result) {
            }

            @Override
            public void OnUpdateResultNotify(INTLUpdateResult result) {
            }

            @Override
            public void OnUpdateProgressNotify(INTLUpdateProgress progress) {
                try {
                    // Only progress for repo 0 updates the notification, and other repos are
                    // ignored.
                    if (progress != null && progress.repo_id_ == 0) {
                        setupProgress(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupProgress(INTLUpdateProgress progress) {
        // builder is null before setup and after stopWorking, so callbacks that arrive late are
        // dropped.
        if (builder == null) return;
        try {
            long totalSize = progress.total_size_;
            long finishedSize = progress.finished_size_;
            // A zero or negative total means the size is not known yet, so nothing is shown. This
            // also keeps the notification from showing 0B/0B.
            if (totalSize <= 0) {
                return;
            }

            String totalSizeStr = getCorrectSizeString(totalSize);
            String progressStr = getCorrectSizeString(finishedSize) + "/" + totalSizeStr;
            long speed = progress.speed_;
            if (speed > 0) {
                // speed_ is scaled by KB, so it is read as kilobytes per second. For example, 2048
                // becomes 2097152 bytes, which shows as 2.0M/s.
                String speedStr = "\t" + getCorrectSizeString(speed * KB) + "/s";
                progressStr += speedStr;
            }
            // When the finished size equals the total, the bar and the text are cleared and only
            // the title stays.
            if (totalSize != finishedSize) {
                // step_progress_ is rounded and drawn against a maximum of 100, so 42.6 shows as
                // 43%.
                int stepProgress = (int) Math.round(progress.step_progress_);
                builder.setProgress(100, stepProgress, false)
                        .setContentText(progressStr).setContentTitle(contentTitle);
            } else {
                builder.setProgress(0, 0, false).setContentText("")
                        .setContentTitle(contentTitle);
            }

            mNotification = builder.build();
            // mNotificationManager is set in setupNotification before builder, so it is non-null
            // whenever builder is.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the largest binary unit the size reaches and formats it with one decimal in the
     * default locale, so some locales show a comma. For example, 1536 gives 1.5K, 1572864 gives
     * 1.5M and 500 gives 500B.
     */
    private String getCorrectSizeString(long size) {
        String unit = "B";
        if (size >= GB) {
            double data = size / (double) GB;
            String dataStr = String.format(Locale.getDefault(), "%1$.01f", data);
            unit = "G";
            return dataStr + unit;
        } else if (size >= MB) {
            double data = size / (double) MB;
            String dataStr = String.format(Locale.getDefault(), "%1$.01f", data);
            unit = "M";
            return dataStr + unit;
        } else if (size >= KB) {
            double data = size / (double) KB;
            String dataStr = String.format(Locale.getDefault(), "%1$.01f", data);
            unit = "K";
            return dataStr + unit;
        }
        String dataStr = String.valueOf(size);
        return dataStr + unit;
    }

    /**
     * The icon is chosen in this order: the com.fenvitix.update.default_notification_icon
     * meta-data, then the app icon, then the bundled launcher drawable. Any lookup failure falls
     * through to the bundled drawable.
     */
    private int getAppIcon(Context context) {
        int resId = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns the default 0 when the key is missing, which falls through to the app
            // icon.
            resId = info.metaData != null
                    ? info.metaData.getInt("com.fenvitix.update.default_notification_icon", 0) : 0;
            if (resId != 0) {
                INTLLog.i("resId = " + resId);
                return resId;
            }
            int iconRes = info.icon;
            INTLLog.i("iconRes = " + iconRes);
            if (iconRes != 0) {
                return iconRes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return R.drawable.ic_launcher_foreground;
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * creates exactly one instance.
     */
    private static final class SingletonHolder {
        private static final INTLUpdateKeepAliveWorker instance = new INTLUpdateKeepAliveWorker();
    }

    public static INTLUpdateKeepAliveWorker getInstance() {
        return SingletonHolder.instance;
    }

    private INTLUpdateKeepAliveWorker() {
    }

    /**
     * This is synchronized, and it does its work only while no notification is cached. A second
     * start command for a service that is already running returns true without calling
     * startForeground again.
     */
    private synchronized boolean startForegroundNotification(Service service, int startId) {
        if (mNotification == null) {
            try {
                setupNotification();
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From API 29 the type passed must be among the foreground service types
                    // declared for this service in the manifest.
                    service.startForeground(FOREGROUND_SERVICE_ID, mNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    service.startForeground(FOREGROUND_SERVICE_ID, mNotification);
                }
                INTLLog.d("INTLUpdate foreground notification started");
            } catch (Exception e) {
                INTLLog.d("INTLUpdate foreground notification start failed");
                e.printStackTrace();
                // Any exception ends this start request, and stopSelf(startId) stops the service
                // only if no newer start has arrived. Returning false keeps startWorking from
                // registering the observer or taking the wake lock.
                service.stopSelf(startId);
                return false;
            }
        }

        return true;
    }

    public void startWorking(Service service, int startId) {
        if (mApplication == null) {
            // The Application is taken from the first service to start, and stopWorking clears it.
            mApplication = service.getApplication();
        }

        boolean success = startForegroundNotification(service, startId);
        if (success) {
            setUpdateObserver();
            acquireWakeLock();
        }
    }

    public void stopWorking() {
        try {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFICATION_ID);
            }
            // Removing the observer stops progress callbacks from rebuilding a notification that
            // was just cancelled.
            INTLUpdate.setUpdateObserverForBackgroundDownload(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing these fields makes the next startWorking re-read the title setting and build a
        // new notification.
        mNotification = null;
        builder = null;
        mApplication = null;
        contentTitle = null;
        releaseWakeLock();

        INTLLog.d("INTLUpdateServiceWorker stopped");
    }
}
