/*
 * Posts one notification per message: it ensures the channel exists on API 26 and later, derives a
 * notification id from the message id, and packs the message into a type-2029 PushMessage2 that
 * PushDispatcher turns into a broadcast intent inside a PendingIntent. Tapping sends that
 * broadcast and, through auto-cancel, removes the notification.
 */
package com.tortatix.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tortatix.push.base.PushDispatcher;
import com.tortatix.push.base.model.PushMessage2;
import com.tortatix.push.bean.PushMessage;

import java.util.Map;

/**
 * Shows a received push message as a notification (title and content) on the "push" channel. A
 * tap hands the message back to the client receiver as a notification click (2029).
 */
public class PushNotifier {
    private static final String CHANNEL_ID = "push";

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handle(Context context, PushMessage message) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // This id is both the PendingIntent request code and the notify id, so a repeated msgId
        // replaces the earlier notification and, through FLAG_UPDATE_CURRENT, its click extras;
        // every message with a null msgId shares slot 0.
        int id = message.getMsgId() == null ? 0 : message.getMsgId().hashCode();
        // The raw Map cast lets the Map<String, Object> extras pass into setExtras(Map<String,
        // String>); the builder copies them into a new HashMap.
        PushMessage2 click = new PushMessage2.PushMessageBuilder()
                .setType(2029)
                .setMsgId(message.getMsgId())
                .setDescription(message.getTitle())
                .setContent(message.getContent())
                .setExtras((Map) message.getExtra())
                .build();
        PendingIntent tap = PendingIntent.getBroadcast(context, id,
                PushDispatcher.toIntent(context, PushDispatcher.ACTION_RECEIVE_NOTIFICATION_CLICK, click),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses a system icon when the application declares none (icon resource 0).
        int icon = context.getApplicationInfo().icon;
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
