/*
 * Drives GameActivity under Robolectric with a local SdkServer on port 18080. It checks, through
 * the OneGlobalJNI log of engine callbacks, that lifecycle steps, new intents, the back key,
 * process exit and permission requests reach the engine. Each test starts only after setUp has
 * seen a new successful init. ShadowLooper idles between steps let posted main-thread work run
 * before each assertion. count compares log entries before and after an action, so entries left by
 * earlier tests do not affect the results.
 */
package com.evrivel.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.evrivel.ue4.GameActivity;
import com.wellevia.global.core.moudle.permission.PermissionSupportActivity;
import com.wellevia.one.global.bridge.OneGlobalBridge;
import com.wellevia.one.global.bridge.OneGlobalJNI;
import com.wellevia.stub.server.SdkServer;

import java.security.Permission;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game activity (a OneSDKNativeActivity) as the engine runs it: its lifecycle, its back key
 * and the bridge's exit and permission calls, answered through OneGlobalJNI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class GameActivityLifecycleTest {

    /**
     * A new server for each test, stopped in tearDown so that port 18080 is free for the next
     * test.
     */
    private SdkServer server;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(18080).start();
        // This is the init count before the activity exists; the loop below waits for it to rise,
        // so an init logged by an earlier test cannot satisfy it.
        int inits = count("OnInitResult[true");
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // The init answer can arrive after setup returns, so the loop polls up to 400 times with a
        // 50 ms sleep (about 20 seconds). Each round first idles the main looper so that posted
        // callbacks run.
        for (int i = 0; i < 400 && count("OnInitResult[true") == inits; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The message is the whole received log, which shows what came back instead when init did
        // not succeed.
        assertTrue(OneGlobalJNI.received().toString(), count("OnInitResult[true") > inits);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lifecycleReachesTheSdk() {
        OneGlobalBridge bridge = OneGlobalBridge.getDefault();
        // A map other than "{}" shows the SDK holds per-activity state. The same check after a
        // full stop, restart and resume shows that the cycle keeps it.
        assertFalse(bridge.getDFUniqueIDs(game).equals("{}"));

        // A new intent reaches the SDK, which routes it onto the activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wp10001://event?name=open"));
        // assertSame shows that the activity's intent is replaced by this exact object, not by a
        // copy.
        controller.newIntent(link);
        assertSame(link, game.getIntent());

        controller.pause().stop().restart().resume();
        assertFalse(bridge.getDFUniqueIDs(game).equals("{}"));

        // Destroying the game activity drops the SDK's state.
        controller.pause().stop().destroy();
        // After destroy the SDK answers with an empty JSON object.
        assertEquals("{}", bridge.getDFUniqueIDs(game));
    }

    @Test
    public void backKeyAsksThePlayerUnlessTheGameHasItsOwnDialogAndKillProcessExits() {
        // The global side has no channel exit view: the key is the game's exit, asked in the
        // activity's dialog unless the game has its own; staying answers OnExit.
        int exits = count("OnExit");
        // true means the key was consumed; the activity is not finishing (checked below).
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        // The platform AlertDialog is used here, not the androidx one imported for press.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button means staying. It must add exactly one OnExit and leave the activity
        // running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(exits + 1, count("OnExit"));
        assertFalse(game.isFinishing());

        // With the game's own exit dialog flagged, a second back key must open no new dialog, so
        // the latest dialog is still the first one. The flag is set on the class, so finally
        // clears it for later tests.
        OneGlobalJNI.setGameHasExitDialog(true);
        try {
            assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            ShadowLooper.idleMainLooper();
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            OneGlobalJNI.setGameHasExitDialog(false);
        }

        // killProcess ends the process with System.exit(0); the test keeps its JVM.
        ExitTrap trap = new ExitTrap();
        // ExitTrap records the exit status and throws, so System.exit never ends the JVM. The
        // catch swallows that throw, and finally removes the manager so that later code can exit
        // normally.
        System.setSecurityManager(trap);
        try {
            OneGlobalBridge.getDefault().killProcess();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // killProcess must have asked to exit with status 0.
        assertEquals(Integer.valueOf(0), trap.status);
    }

    @Test
    public void permissionCallsAnswerTheEngine() {
        // The assertions rely on engine type 3 answering from the camera grant and type 4 from the
        // record-audio denial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        OneGlobalBridge bridge = OneGlobalBridge.getDefault();
        assertTrue(bridge.checkSelfPermission(game, 3));
        assertFalse(bridge.checkSelfPermission(game, 4));

        // Both requests are for the granted camera, so they answer without any screen. The results
        // carry the type, the granted flag and each request code (31 and 32). The global result
        // lists camera as granted, with its other two lists empty.
        bridge.requestPermission(game, 3, null, 31);
        bridge.globalRequestPermission(game, true, "[\"a\",\"b\",\"c\"]", "{\"android.permission.CAMERA\":\"Camera\"}", 32);
        ShadowLooper.idleMainLooper();
        assertTrue(OneGlobalJNI.received().contains("OnRequestPermissionResult[3, true, 31]"));
        assertTrue(OneGlobalJNI.received().contains("OnGlobalPermissionResult[[\"android.permission.CAMERA\"], [], [], 32]"));

        // Not granted: the helper screen explains, asks the system, and the player refuses.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Activity checking is on only around this call, so starting the helper screen fails
        // unless that activity is declared.
        bridge.requestPermission(game, 4, null, 41);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent helper = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionSupportActivity.class.getName(), helper.getComponent().getClassName());
        // The helper is built from the exact intent the game started, as the system would build
        // it.
        ActivityController<PermissionSupportActivity> helperScreen = Robolectric.buildActivity(PermissionSupportActivity.class, helper).setup();
        // The player turns the phone while the helper asks: the same request goes on.
        Configuration turned = new Configuration(helperScreen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the helper; support is the new instance, and the rest of
        // the flow runs on it.
        PermissionSupportActivity support = helperScreen.configurationChange(turned).get();
        // The positive button on the explanation leads to the system request, whose permission is
        // checked next.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(support).getLastRequestedPermission().requestedPermissions[0]);
        // The system's answer is delivered by hand as a denial of RECORD_AUDIO.
        support.onRequestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // Refusing the follow-up dialog must report false with request code 41 to the engine and
        // finish the helper.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(OneGlobalJNI.received().toString(), OneGlobalJNI.received().contains("OnRequestPermissionResult[4, false, 41]"));
        assertTrue(support.isFinishing());
    }

    @Test
    public void permissionListAndClipboardConsent() throws Exception {
        OneGlobalBridge bridge = OneGlobalBridge.getDefault();
        // The example game's list (assets/lib_wellevia_permissions.json), each with its engine number.
        JSONArray list = new JSONArray(bridge.getPermissionList(game));
        // The list has 5 entries; entry 3 is Camera with permissionType 3, the same type the
        // camera checks above use.
        assertEquals(5, list.length());
        assertEquals("Camera", list.getJSONObject(3).getString("title"));
        assertEquals(3, list.getJSONObject(3).getInt("permissionType"));

        // The clipboard is asked with the file's tips; the player allows it and the game withdraws it.
        bridge.requestPermission(game, 0, null, 51);
        // Type 0 is asked in an alert dialog whose message must start with the clipboard tip.
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("Allow the game to read the clipboard"));
        // Allowing reports true with request code 51. After that, type 0 checks as granted until
        // closeClipboardPermission withdraws it.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(OneGlobalJNI.received().toString(), OneGlobalJNI.received().contains("OnRequestPermissionResult[0, true, 51]"));
        assertTrue(bridge.checkSelfPermission(game, 0));
        bridge.closeClipboardPermission(game);
        assertFalse(bridge.checkSelfPermission(game, 0));
    }

    /**
     * Idles before the lookup so a posted dialog exists, and after the click so its result is
     * delivered. The latest dialog must be an androidx AlertDialog, or the cast fails.
     */
    private static void press(int button) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Log entries look like Name[args], so a prefix such as "OnExit" matches every call of that
     * callback.
     */
    private static int count(String prefix) {
        return (int) OneGlobalJNI.received().stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** Refuses System.exit and keeps its status; allows everything else. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Stays null until an exit is attempted.
         */
        Integer status;

        /**
         * Both checkPermission overrides allow everything, so installing the trap blocks only
         * exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        /**
         * Records the status first, then throws so that the exit never happens.
         */
        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }
}
