/*
 * Starts HelperService through create and onStartCommand. It checks that the service goes to the
 * foreground with the app's icon, on a channel whose id is the process id and whose name is
 * "Game", and that the notification's tap intent opens GameActivity. Destroying the service must
 * stop the foreground state.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The engine's keep-alive service, started as the game starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperServiceTest {

    @Test
    public void startKeepsTheGameInTheForeground() {
        // The start flags are 0 and the start id is 1.
        ServiceController<HelperService> controller = Robolectric.buildService(HelperService.class).create().startCommand(0, 1);
        HelperService service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(service.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        // The channel id is the current process id as a string, for example "1234" for pid 1234.
        String channel = String.valueOf(Process.myPid());
        assertEquals(channel, notification.getChannelId());
        assertEquals("Game", service.getSystemService(NotificationManager.class).getNotificationChannel(channel).getName());
        assertEquals(GameActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        controller.destroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
