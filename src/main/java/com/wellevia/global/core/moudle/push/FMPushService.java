/*
 * Turns Firebase Cloud Messaging data messages into tapable system notifications and keeps the FCM
 * token in sync. onMessageReceived only logs messages that carry a notification payload. For data
 * messages it resolves the "loc-key" string resource in the app's chosen language and fills it
 * from the "loc-args" JSON array through getMsgBody. The result goes to sendNotification, which
 * posts the notification with a launch intent and a channel. onNewToken forwards each new token to
 * AppsFlyer and stores it in preferences for later use elsewhere.
 */
package com.wellevia.global.core.moudle.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.utils.LanguageUtils;
import com.wellevia.global.core.utils.VersionUtils;

import java.util.List;
import java.util.Random;

public class FMPushService extends FirebaseMessagingService {
    public static final String TAG = "---FMPushService---";
    /**
     * One shared generator supplies both PendingIntent request codes and notification IDs, so
     * separate pushes neither share intents nor replace each other.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * Renders a drawable into an ARGB bitmap at the drawable's intrinsic width and height, because
     * setLargeIcon takes a Bitmap rather than a resource id.
     */
    private Bitmap drawableToBitmap(@DrawableRes int drawableRes) {
        Drawable drawable = getDrawable(drawableRes);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds the localized body by resolving locKey in a context set to the app language and
     * formatting it with the JSON arguments. For example, locArgs ["3"] and a resource "You have
     * %s rewards" give "You have 3 rewards". If the lookup, parsing or formatting throws, the
     * exception is only printed and "" is returned, which the caller treats as nothing to show.
     */
    private String getMsgBody(String locKey, String locArgs) {
        String msgBody = "";
        try {
            Context context = LanguageUtils.createLocalizedContext(this, LanguageUtils.getAppLanguage(this));
            List<String> locArgsList = (List<String>) JsonUtils.fromJson(locArgs, new TypeToken<List<String>>() {
            }.getType());
            // A missing or "null" loc-args value leaves the argument list null, so the format
            // string is used with no arguments.
            Object[] array = locArgsList == null ? new Object[0] : locArgsList.toArray();
            msgBody = String.format(ResourceHelper.getStringOrNull(context, locKey), array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgBody;
    }

    /**
     * 生成通知
     *
     * @param notificationBody 推送的消息内容
     */
    private void sendNotification(String notificationBody) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The launcher intent reopens the app. CLEAR_TOP removes activities above it if it is
        // already in the task.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification gets a random request code and its own PendingIntent. FLAG_IMMUTABLE
        // is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, RANDOM.nextInt(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelID = "notification";
        // Falls back to the app icon when no drawable named "game_notification_icon" exists,
        // indicated by resource id 0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID)//设置通知渠道ID
                .setSmallIcon(ResourceHelper.getDrawableId(this, "game_notification_icon") == 0 ? getApplicationInfo().icon :
                        ResourceHelper.getDrawableId(this, "game_notification_icon"))//设置小图标
                .setLargeIcon(drawableToBitmap(getApplicationInfo().icon))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationBody))
                .setContentText(notificationBody)//设置通知内容
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);//点击后自动取消
        builder.setContentIntent(pendingIntent);

        //兼容8.0以上的系统的推送
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelID,
                    channelID,
                    NotificationManager.IMPORTANCE_DEFAULT
            );            //小红点呼吸灯效果
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        // A random ID makes each push a separate entry instead of overwriting the previous one.
        notificationManager.notify(RANDOM.nextInt(), builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with a notification payload are only logged here. Android itself shows these
        // when the app is in the background.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            LogUtil.logDebug(TAG + "通知消息: title=" + notification.getTitle() + " ;body=" + notification.getBody());
        } else {
            // Data messages are skipped entirely when VersionUtils.isRestricted reports true.
            if (!VersionUtils.isRestricted(this)) {
                LogUtil.logDebug(TAG + "RemoteMessage.getData(): " + remoteMessage.getData());
                String locKey = remoteMessage.getData().get("loc-key");
                String locArgs = remoteMessage.getData().get("loc-args");
                LogUtil.logDebug(TAG + "数据消息: loc_key=" + locKey + " ;loc_args=" + locArgs);
                String msgBody = getMsgBody(locKey, locArgs);
                // An empty body means the key or arguments could not be resolved, so no
                // notification is posted.
                if (!TextUtils.isEmpty(msgBody)) {
                    // On Android 13 and later, posting requires the POST_NOTIFICATIONS runtime
                    // permission. Without it the message is dropped with a warning.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        LogUtil.logWarning(TAG + "notification permission not allowed");
                    } else {
                        sendNotification(msgBody);
                    }
                }
            }
        }
    }

    /**
     * 更新 FCM token，并同步给 AppsFlyer 卸载统计。
     *
     * @param token 新的 FCM token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is passed to AppsFlyer for uninstall tracking before the null check below.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

        if (token != null) {
            LogUtil.logDebug(TAG + token);
            // Persisted under "preference_param_push_token" so other code can read the latest
            // token.
            PreferenceUtil.putString(FMPushService.this, "preference_param_push_token", token);
        } else {
            LogUtil.logError(TAG + "Firebase token is null");
        }
    }


}
