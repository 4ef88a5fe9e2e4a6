/*
 * Robolectric tests deliver vendor push the way the vendors do and check what reaches the app. A
 * Xiaomi message broadcast must post exactly one notification. Tapping it must open LaunchActivity
 * with the message's extras and pass those extras to the click listener. Register commands and an
 * HMS token must reach SupportPushReceiver's listener as a code and an id. tearDown clears the
 * static listeners so they do not leak into later tests.
 */
package com.tortatix.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.evrivel.ue.LaunchActivity;
import com.huawei.hms.push.HmsMessageService;
import com.tortatix.push.core.huawei.HmsSupportMessageService;
import com.tortatix.push.receiver.SupportPushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Vendor push as the vendors deliver it: to the app's declared receivers and services, which hand
 * it to the client receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PushAgent.setPushSDKNotificationClickListener(null);
        SupportPushReceiver.setRegisterListener(null);
    }

    /**
     * Broadcasts are limited to this app's package, so only the receivers the app declares get
     * them.
     */
    private Intent vendorBroadcast(String action) {
        return new Intent(action).setPackage(app.getPackageName());
    }

    @Test
    public void messageShowsNotificationAndTapOpensTheGame() throws Exception {
        List<Map<String, Object>> customActions = new ArrayList<>();
        PushAgent.setPushSDKNotificationClickListener((context, extra) -> customActions.add(extra));

        app.sendBroadcast(vendorBroadcast(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushMessage("m-1", "Weekend event", "Double rewards today", Collections.singletonMap("page", "event"), true)));
        // Broadcasts are delivered on the main looper, so it is idled before the notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Weekend event", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double rewards today", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent acts as the user's tap.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("event", opened.getStringExtra("page"));
        assertEquals(Collections.singletonList(Collections.singletonMap("page", "event")), customActions);
    }

    @Test
    public void registerResultsReachTheListener() {
        List<String> results = new ArrayList<>();
        SupportPushReceiver.setRegisterListener((context, code, regId) -> results.add(code + " " + regId));

        // The first command has result 0 and one id, so the listener gets 200 and "mi-reg-1". The
        // second has a non-zero code and an empty list, so it gets 400 and a null id.
        app.sendBroadcast(vendorBroadcast(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0, null)));
        app.sendBroadcast(vendorBroadcast(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage("register", Collections.emptyList(), 70000003, "network")));
        shadowOf(Looper.getMainLooper()).idle();
        // The HMS service is started directly with a messaging event that carries a token; it is
        // reported as 200 with that token.
        Robolectric.buildService(HmsSupportMessageService.class, new Intent(HmsMessageService.ACTION_MESSAGING_EVENT)
                .putExtra(HmsMessageService.EXTRA_TOKEN, "hms-token-1")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Order follows the calls: both broadcasts are handled before the service starts.
        assertEquals(List.of("200 mi-reg-1", "400 null", "200 hms-token-1"), results);
    }
}
