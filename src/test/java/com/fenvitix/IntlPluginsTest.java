/*
 * Two Robolectric tests drive the update and permission plug-ins through the calls the SDK makes
 * on them, after handing INTLSDK the game activity. The first test starts the update foreground
 * service. It then sends the game to the background while a download is running, checks the
 * progress text on the service's notification, and checks that the service stops when the game
 * returns. The second test asks for three permission ids, of which only one is declared in the
 * package. It reads the per-id statuses from the last object IT.received() holds.
 */
package com.fenvitix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.permission.INTLPermissionResult;
import com.fenvitix.api.update.INTLUpdate;
import com.fenvitix.api.update.INTLUpdateProgress;
import com.fenvitix.permission.PermissionUtils;
import com.fenvitix.tools.IT;
import com.fenvitix.update.service.INTLUpdateForegroundService;
import com.fenvitix.update.tools.INTLUpdateKeepAliveSettings;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The INTL SDK's update and permission plug-ins, driven as the SDK drives them: it hands each
 * plug-in the game activity's events.
 */
@RunWith(RobolectricTestRunner.class)
public class IntlPluginsTest {
    /**
     * Robolectric's application, whose shadow records the services started and stopped and the
     * permissions granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backgroundDownloadKeepsTheUpdateServiceInTheForeground() {
        // the host installs the app's providers (lifecycle-process's among them) before any activity
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // setup() runs create, start and resume, so the later pause().stop() is a real move to the
        // background.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        INTLSDK.setActivity(game.get());
        // The observer's onCreate gets null as its owner; the assertion after it expects the
        // update service to have been started already.
        new UpdateLifeCycleObserver().onCreate(null);
        assertEquals(INTLUpdateForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Background update is switched on and one download is counted before the game stops; with
        // both set, the next started service must carry FOREGROUND_SERVICE_ACTION.
        INTLUpdateKeepAliveSettings.toggleBackgroundUpdate(true);
        INTLUpdate.setDownloadingTaskCount(1);
        game.pause().stop();
        // Idling the main looper for a second lets any delayed work posted on stop run before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(INTLUpdateForegroundService.FOREGROUND_SERVICE_ACTION, started.getAction());

        // The service is built from the exact intent the plug-in sent, so onStartCommand sees its
        // action and extras.
        ServiceController<INTLUpdateForegroundService> service =
                Robolectric.buildService(INTLUpdateForegroundService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Updating the game", notification.extras.getString(Notification.EXTRA_TITLE));

        INTLUpdateProgress progress = new INTLUpdateProgress();
        // Sizes are in bytes: 512*1024 is shown as 512.0K and 2*1024*1024 as 2.0M. The expected
        // text shows speed 2048 as 2.0M/s, so speed is counted in units of K.
        progress.total_size_ = 2 * 1024 * 1024;
        progress.finished_size_ = 512 * 1024;
        progress.speed_ = 2048;
        progress.step_progress_ = 25;
        INTLUpdate.reportProgress(progress);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Progress is read from notification id 100 on the system manager, not from the service
        // object.
        assertEquals("512.0K/2.0M\t2.0M/s", shadowOf(manager).getNotification(100).extras.getString(Notification.EXTRA_TEXT));

        // Once the game is back in the foreground, the service is stopped through a stop call
        // carrying the same foreground action.
        game.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(INTLUpdateForegroundService.FOREGROUND_SERVICE_ACTION, shadowOf(app).getNextStoppedService().getAction());
        service.destroy();
        // Destroying the service must also remove notification 100.
        assertNull(shadowOf(manager).getNotification(100));
    }

    @Test
    public void permissionRequestAnswersEachPermission() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        INTLSDK.setActivity(game);
        // Only CAMERA is listed as requested in the package info, so of the three ids only the
        // camera one reaches the system prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.CAMERA};
        INTLBaseParams params = new INTLBaseParams();
        // method_id_ is echoed back in the result and checked as 7 below.
        params.method_id_ = 7;
        params.seq_id_ = "seq-1";

        // camera (declared), microphone (not declared), an unknown id
        PermissionUtils.applyPermission(params, "[101, 103, 999]");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The plug-in's result callback is called by hand with the request code and permissions
        // Robolectric recorded, the way the SDK forwards the activity's callback.
        new PermissionLifeCycleObserver().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        List<Object> received = IT.received();
        // The most recent object IT received is taken as the answer to this request.
        INTLPermissionResult result = (INTLPermissionResult) received.get(received.size() - 1);
        assertEquals(7, result.method_id_);
        assertEquals(0, result.ret_code_);
        JSONArray statuses = new JSONArray(result.permission_json_);
        // Statuses are indexed by permission id; 1000 slots cover the largest id asked for, 999.
        int[] byType = new int[1000];
        for (int i = 0; i < statuses.length(); i++) {
            JSONObject status = statuses.getJSONObject(i);
            byType[status.getInt("permission_type")] = status.getInt("permission_status");
        }
        // All three ids get one entry each, including the undeclared and the unknown id, and each
        // gets its own status value.
        assertEquals(3, statuses.length());
        assertEquals(3, byType[101]);
        assertEquals(8, byType[103]);
        assertEquals(5, byType[999]);
    }
}
