/*
 * Robolectric tests that drive the game's services through OneGlobalBridge: push registration and
 * messages, event deep links, permission requests and sharing to other apps. Each test starts the
 * game through the shared OneGlobalBridgeTest helper, whose stub server, game activity and
 * tearDown are reused here. Most tests then call a bridge method with a callback id and read the
 * answer from start.await, where the last field of the answer echoes that id. Tests that send
 * links or push messages instead feed Android intents or a service into the running game and check
 * what the stub server or the notification manager received.
 */
package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerLib;
import com.evrivel.ue.LaunchActivity;
import com.evrivel.ue.ShadowNativeHostActivity;
import com.evrivel.ue4.GameActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.permission.PermissionSupportActivity;
import com.wellevia.global.core.moudle.permission.SinglePermissionSupportActivity;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.share.ShareManagerTest;
import com.wellevia.stub.server.SdkServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push messages, event deep links, permission dialogs and share, from the game's start as the
 * engine drives it (OneGlobalBridgeTest's start), each answered through OneGlobalJNI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class ServicesBridgeTest {
    /**
     * The bridge is the default instance, so it is the same one the engine helper uses, not a
     * fresh object per test.
     */
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();
    /**
     * Owns the stub server, the game activity and the callback log. Tests here only reach them
     * through this helper, so its tearDown must run after every test.
     */
    private final OneGlobalBridgeTest start = new OneGlobalBridgeTest();

    @After
    public void tearDown() throws Exception {
        // Delegates cleanup to the helper, because the helper started the server and game that
        // each test used.
        start.tearDown();
    }

    private void loggedInGame() throws Exception {
        // Order matters: the game must be started before the guest login can go through the
        // bridge.
        start.startGame();
        start.guestLogin();
    }

    private void install(String packageName) {
        // A bare PackageInfo with only the package name is enough for the shadow package manager
        // to report that app as installed, so the share code finds its target app.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(start.game.getPackageManager()).installPackage(app);
    }

    private Map<String, String> lastRequest(String path) throws InterruptedException {
        // Waits until at least one request with this path has reached the stub server. Requests
        // are sent in the background, so reading the list at once could miss them.
        waitFor(() -> start.server.requests().stream().anyMatch(r -> path.equals(r.get("_path"))));
        List<Map<String, String>> requests = start.server.requests();
        // Scans from the newest request backwards, so when a path is hit several times the latest
        // request is the one returned.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (path.equals(requests.get(i).get("_path"))) {
                return requests.get(i);
            }
        }
        // Reached only if the request list no longer holds the path after the wait saw it.
        throw new AssertionError("no " + path);
    }

    @Test
    public void pushTokenRoleAndDataMessageAsFcmDeliversThem() throws Exception {
        loggedInGame();
        // Notifications are only posted when this runtime permission is held, so without it the
        // message below would produce no notification.
        shadowOf(start.game.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // FCM hands tokens and messages to the app's service for MESSAGING_EVENT.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(start.game.getPackageName());
        // Resolving the action against the manifest checks that a service is declared for it. The
        // test then builds whichever class is declared instead of naming it.
        ResolveInfo service = start.game.getPackageManager().resolveService(event, 0);
        assertNotNull("no service for MESSAGING_EVENT", service);
        // The service is created through Robolectric so its onCreate runs with the game's
        // application context, as the platform would do.
        FirebaseMessagingService fcm = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(service.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();
        // The token handed to the service here must come back later as pushToken in the role
        // update.
        fcm.onNewToken("fcm-token-1");

        bridge.bindUserId("role-31", "srv-4", 8L);
        // The trailing 8 echoes the callback id passed to bindUserId, which is how the engine
        // matches answers to calls.
        assertEquals("OnGeneralResult[true, 0, , 8]", start.await("OnGeneralResult"));
        // Runs main-thread work queued by the bind before the server request is looked up.
        ShadowLooper.idleMainLooper();
        Map<String, String> role = lastRequest("/c/api/device/update/role");
        assertEquals("role-31", role.get("roleId"));
        assertEquals("srv-4", role.get("serverId"));
        // Shows that the role update carries the token received earlier by the messaging service,
        // not a new one.
        assertEquals("fcm-token-1", role.get("pushToken"));

        Bundle data = new Bundle();
        // A data-only message: the text is chosen by loc-key, and loc-args is a JSON array whose
        // first item fills the placeholder. For example, the arguments ["Ann"] turn it into "Your
        // energy is full, Ann!".
        data.putString("loc-key", "push_energy_full");
        data.putString("loc-args", "[\"Ann\"]");
        fcm.onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf((NotificationManager) start.game.getSystemService(
                Activity.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, so a message shown twice would fail here.
        assertEquals(1, shown.size());
        assertEquals("Your energy is full, Ann!", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushStateTheEngineReadsIsTheOneItSetForTheRole() throws Exception {
        loggedInGame();
        // The role login comes first, so the push state set below belongs to role r1 on server s1.
        bridge.trackEventRoleLogin("{\"roleId\":\"r1\",\"serverId\":\"s1\"}", "", "");
        // Both values are tried in turn, so a read that ignored the value just set would fail on
        // one of them.
        for (boolean on : new boolean[]{false, true}) {
            bridge.setProviderPushState(on, 1L);
            // Waits for the setter's answer before reading, so the read does not race the write.
            start.await("OnGeneralResult");
            bridge.getPushNotificationEnabled(start.game, 2L);
            // The result's second field is the push state read back, and the trailing 2 echoes the
            // getter's callback id.
            assertEquals("OnGetPushNotificationResult[true, " + on + ", 0, , 2]", start.await("OnGetPushNotificationResult"));
        }
    }

    @Test
    public void eventLinkOpensTheGameAndReachesItWhileRunning() throws Exception {
        // This test builds the game activity itself from a link intent instead of calling
        // startGame. It therefore sets the server, the SDK state and the callback mark by hand, on
        // the fixed port 18080.
        start.server = new SdkServer(18080).start();
        SdkState.getInstance().resetInstance();
        start.mark = OneGlobalJNI.received().size();
        // The link goes through the launcher first, so the game receives the same intent it would
        // get when the system opens the link.
        Intent first = linkThroughLauncher("wp100000000000001://event?eventName=open_gift&gift=7");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, first);
        start.game = controller.setup().get();
        start.await("OnInitResult");
        // Query parameters reach the server's event as string fields: gift=7 in the link appears
        // as "gift":"7".
        assertTrue(awaitEvent("open_gift").contains("\"gift\":\"7\""));

        // newIntent delivers the second link to the game that is already running, which is the
        // running-game path the test name refers to.
        controller.newIntent(linkThroughLauncher("wp100000000000001://event?eventName=daily_login&day=3"));
        assertTrue(awaitEvent("daily_login").contains("\"day\":\"3\""));
    }

    @Test
    public void appsFlyerDeepLinkIsKeptForTheGameByHostAndPath() throws Exception {
        start.startGame();
        // The link is keyed by host plus path, game.example/gift/daily, and its query parameters
        // become the stored JSON.
        AppsFlyerLib.getInstance().resolveDeepLink("https://game.example/gift/daily?code=7&from=mail");
        JSONObject params = new JSONObject(GlobalSDKUIPlatform.getInstance().getData("game.example/gift/daily", true));
        assertEquals("7 mail", params.getString("code") + " " + params.getString("from"));
        // A second read of the same key gives null, so the stored parameters are handed to the
        // game only once.
        assertEquals(null, GlobalSDKUIPlatform.getInstance().getData("game.example/gift/daily", true));
    }

    /** The game activity intent that the launcher starts for a link it was opened with. */
    private Intent linkThroughLauncher(String link) {
        // The BROWSABLE category matches what a browser adds, so only activities that accept links
        // from browsers qualify.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY);
        // The launcher must be the first match, otherwise the link would not start the game
        // through it.
        assertEquals(LaunchActivity.class.getName(), handlers.get(0).activityInfo.name);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, view).setup().get();
        // Advances the main looper clock by half a second, so a start the launcher posts with a
        // delay of up to that long has run before it is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent game = shadowOf(launch).getNextStartedActivity();
        // The link must reach the game activity unchanged as its data.
        assertEquals(link, game.getDataString());
        return game;
    }

    private String awaitEvent(String name) throws InterruptedException {
        // Matches on the text of the server's recorded events. Any event whose text contains the
        // name counts, so the name should be distinctive.
        waitFor(() -> start.server.dfgaEvents().toString().contains(name));
        return start.server.dfgaEvents().stream().map(Object::toString).filter(e -> e.contains(name))
                .findFirst().orElseThrow(() -> new AssertionError("no event " + name));
    }

    @Test
    public void qrScanAsksForTheCameraWithItsTipsAndTheFacadeAnswersASinglePermission() throws Exception {
        loggedInGame();
        bridge.scanQRCode(start.game, 4L);
        ShadowLooper.idleMainLooper();
        // scanQRCode opens a permission screen before anything else, because the camera is not yet
        // granted.
        Intent ask = shadowOf(start.game).getNextStartedActivity();
        assertEquals(SinglePermissionSupportActivity.class.getName(), ask.getComponent().getClassName());
        SinglePermissionSupportActivity dialogHost =
                Robolectric.buildActivity(SinglePermissionSupportActivity.class, ask).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is the configured tip followed by ": " and the permission title passed
        // in, here Camera.
        assertEquals("Camera and storage access are needed to take a photo.: Camera",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the positive button is what makes the screen ask the system for the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(dialogHost).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(start.game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is applied to the application first, and then the screen is told of it, as the
        // system would report a user's choice.
        dialogHost.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the camera is granted, the scan goes on by starting ActivityLogin.
        assertEquals(ActivityLogin.class.getName(), shadowOf(start.game).getNextStartedActivity().getComponent().getClassName());

        // The game's own single-permission request: the camera is granted now, so it answers 0.
        AtomicInteger answer = new AtomicInteger(-1);
        IGlobalSdkAPICallback.ICommonCallBack<Integer> callback = new IGlobalSdkAPICallback.ICommonCallBack<Integer>() {
            @Override public void onSuccess(Integer code) { answer.set(code); }
            @Override public void onFail(int code, String message) { }
        };
        // The camera was granted above, so these tips are not shown and the callback gets 0 at
        // once.
        GlobalSDKUIPlatform.getInstance().requestSinglePermission(start.game, true, new String[]{"a", "b", "c"},
                "Camera", Manifest.permission.CAMERA, callback);
        ShadowLooper.idleMainLooper();
        assertEquals(0, answer.get());
        // Without tips (the facade takes none) the request's screen opens and shows no tips dialog.
        GlobalSDKUIPlatform.getInstance().requestSinglePermission(start.game, true, null, "Microphone",
                Manifest.permission.RECORD_AUDIO, callback);
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(SinglePermissionSupportActivity.class, shadowOf(start.game).getNextStartedActivity()).setup();
        // The latest dialog is still the one from the scan, which proves this request opened no
        // tips dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void engineCameraRequestExplainsThePermissionByItsConfiguredTitle() throws Exception {
        start.startGame();
        // Permission type 3 with an empty tips string, so the tip shown comes from the configured
        // title instead.
        bridge.requestPermission(start.game, 3, "", 12L);
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(start.game).getNextStartedActivity();
        assertEquals(PermissionSupportActivity.class.getName(), ask.getComponent().getClassName());
        PermissionSupportActivity dialogHost = Robolectric.buildActivity(PermissionSupportActivity.class, ask).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow camera access to scan QR codes.: Camera",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(start.game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Reuses the request code the screen really used, so the screen's own code check accepts
        // the result.
        dialogHost.onRequestPermissionsResult(shadowOf(dialogHost).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The answer carries the permission type 3, the granted flag and the callback id 12.
        assertEquals("OnRequestPermissionResult[3, true, 12]", start.await("OnRequestPermissionResult"));
        // More tips than the three the SDK shows: answered too, here at once as the camera is granted.
        bridge.requestPermission(start.game, 3, "[\"Tip one\",\"Tip two\",\"Tip three\",\"Tip four\"]", 13L);
        ShadowLooper.idleMainLooper();
        assertEquals("OnRequestPermissionResult[3, true, 13]", start.await("OnRequestPermissionResult"));
    }

    /** A small PNG in the game's cache, as a game shares a screenshot. */
    private File screenshot() throws Exception {
        File image = new File(start.game.getCacheDir(), "shot.png");
        // The try-with-resources block closes the stream, so the file is complete before the share
        // code reads it.
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 bitmap keeps the file small. PNG is lossless, so the quality value 100 has
            // no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void facebookImageShareGoesToTheFacebookAppAndEndsOnItsResult() throws Exception {
        ShareManagerTest.forgetFileProviderRoots();
        start.startGame();
        // Installing the app is what lets the share go to it instead of failing as missing.
        install("com.facebook.katana");
        File image = screenshot();
        // Clears starts from game startup, so the only start read below is the one made by the
        // share.
        shadowOf(start.game).clearNextStartedActivities();
        bridge.share(start.game, 6, 0, "{\"localImagePath\":\"" + image.getAbsolutePath() + "\"}", 5L);
        // Idles the looper on each poll because the share prepares the image in steps across
        // threads before starting the app.
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(start.game).peekNextStartedActivityForResult() != null;
        });
        Intent send = shadowOf(start.game).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", send.getPackage());
        // The image reaches the Facebook app as a bitmap extra, not as a file path.
        assertNotNull(send.getParcelableExtra("bitmap"));

        // Feeds the app's answer back through the activity result path, with a post id as a
        // successful post would return.
        shadowOf(start.game).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        // The trailing 5 echoes the share's callback id.
        assertEquals("OnGeneralResult[true, 0, , 5]", start.await("OnGeneralResult"));
    }

    @Test
    public void tikTokImageShareGoesToTheTikTokAppAndEndsOnItsAnswer() throws Exception {
        ShareManagerTest.forgetFileProviderRoots();
        start.startGame();
        install("com.zhiliaoapp.musically");
        File image = screenshot();
        shadowOf(start.game).clearNextStartedActivities();
        // Engine platform 12 is TikTok.
        bridge.share(start.game, 12, 0, "{\"localImagePath\":\"" + image.getAbsolutePath() + "\"}", 9L);
        ShadowLooper.idleMainLooper();
        // TikTok is started as a plain activity, not for a result, so its answer arrives as a new
        // intent further down.
        Intent send = shadowOf(start.game).getNextStartedActivity();
        assertEquals("com.zhiliaoapp.musically", send.getPackage());
        // The image is passed as a content URI, so the other app reads it through a provider
        // instead of from the game's private cache path.
        assertEquals("content", send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getScheme());

        // TikTok answers by starting the game's activity with its result.
        Intent answer = new Intent().setClassName(start.game, send.getStringExtra("caller_result_activity"))
                .putExtra("share_error_code", 0);
        // Delivers the answer to the running game's onNewIntent, as when another app starts an
        // activity that is already open.
        new Instrumentation().callActivityOnNewIntent(start.game, answer);
        assertEquals("OnGeneralResult[true, 0, , 9]", start.await("OnGeneralResult"));
    }

    @Test
    public void weChatLinkShareSendsTheRequestAndEndsOnWeChatsAnswer() throws Exception {
        start.startGame();
        install("com.tencent.mm");
        // Engine platform 1 is the WeChat timeline.
        bridge.share(start.game, 1, 1, "{\"webPageUrl\":\"https://example.com/event\"}", 6L);
        ShadowLooper.idleMainLooper();
        // The WeChat app answers through the game's WeChat entry, which posts it on RxBus.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An errCode of 0 is WeChat's success code, which the bridge reports as true with code 0.
        resp.errCode = 0;
        // Posting on RxBus stands in for the WeChat entry activity, which the app would otherwise
        // start.
        RxBus.getInstance().post(resp);
        assertEquals("OnGeneralResult[true, 0, , 6]", start.await("OnGeneralResult"));
    }
}
