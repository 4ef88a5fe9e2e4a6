/*
 * Runs a foreground service that shows a notification and stops itself fifteen minutes after its
 * most recent start command. onStartCommand builds the notification, whose tap opens GameActivity,
 * and calls startForeground. It then calls doKeepAlive, which records the start time and launches
 * a watcher thread running mRunnable. Watchers and onDestroy share only the volatile isStopped
 * flag and startTime, so each new start command pushes back the deadline for every watcher still
 * running.
 */
package com.evrivel.ue4;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import com.brimemex.onesdk.qrsl.R;
import com.brimemex.qrsl.utils.Logger;

public class HelperService extends Service {

    private MediaPlayer mediaPlayer;
    private volatile boolean isStopped = false;
    private volatile long startTime = 0;
    /**
     * Setting isStopped back to false keeps alive any watcher still sleeping, and the new
     * startTime restarts the window for all of them.
     */
    private void doKeepAlive() {
        Logger.d("HelperService doKeepAlive");
        startTime = System.currentTimeMillis();
        isStopped = false;
        new Thread(mRunnable).start();
    }
    private void stopKeepAlive() {
        Logger.d("HelperService stopKeepAlive");
        isStopped = true;
    }
    /**
     * Checks once per second. Each start command starts another thread, and all threads share
     * isStopped and startTime.
     */
    Runnable  mRunnable = new Runnable() {
        @Override
        public void run() {
            while (!isStopped) {
                try {
                    Thread.sleep(1000);
                    // 900000 ms is 15 minutes; e.g. starts at minute 0 and minute 10 make this
                    // pass at minute 25, since only the latest startTime counts.
                    if(System.currentTimeMillis() - startTime > 900000) {
                        isStopped = true;
                        stopSelf();
                    }
                } catch (InterruptedException e) {
                    // An interrupt does not end the loop; only isStopped does, so the watcher
                    // simply starts its next one-second wait.
                    e.printStackTrace();
                }
            }
            Logger.d("HelperService mRunnable end");
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopKeepAlive();
        stopForeground(true);// 移除 status bar 中的 notification
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            String channelId = String.valueOf(Process.myPid());
            String channelName = getString(R.string.share_app_name);

            // The activity class is looked up by name; if it is absent the catch below skips the
            // notification, startForeground and keep-alive entirely.
            Class<?> gameActivityClass = Class.forName("com.evrivel.ue4.GameActivity");
            // Android 12 requires a mutability flag when the app targets it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, gameActivityClass), PendingIntent.FLAG_IMMUTABLE);

            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(this)
                        .setChannelId(channelId);
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            // The app's own icon, as a foreground notification must have a small icon.
            builder.setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle("")
                    .setContentText("")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();
            Notification notification = builder.build();
            // The fixed id 1 means each start command replaces the same notification rather than
            // adding another.
            startForeground(1, notification);

            doKeepAlive();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The system will not recreate the service after its process is killed unless a new start
        // request arrives.
        return START_NOT_STICKY;
    }
}
