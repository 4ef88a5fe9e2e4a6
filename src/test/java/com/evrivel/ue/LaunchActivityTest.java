package com.evrivel.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.evrivel.ue4.GameActivity;
import com.wellevia.one.global.bridge.OneGlobalJNI;
import com.wellevia.stub.server.SdkServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start as a player meets it: the launcher shows the splash, consent is asked
 * through OneGlobalSDK.openUserTerm (the global side agrees at once), the game activity starts
 * after the splash time and its init, through OneGlobalBridge, reaches GlobalSDKUIPlatform.initSdk,
 * which gets its config from the server stand-in at sdk_domain; the engine receives OnInitResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class LaunchActivityTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(18080).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launchShowsSplashThenStartsGameWhoseInitReachesTheEngine() throws Exception {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup();
        LaunchActivity launchActivity = launch.get();
        assertTrue(launchActivity.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) launchActivity.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);

        // The splash stays for its 500 ms before the game starts.
        assertEquals(null, shadowOf(launchActivity).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent game = shadowOf(launchActivity).getNextStartedActivity();
        assertNotNull(game);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("true", game.getStringExtra("ShouldHideUI"));
        assertTrue(launchActivity.isFinishing());

        int before = OneGlobalJNI.received().size();
        Robolectric.buildActivity(GameActivity.class, game).setup();
        List<String> received = awaitReceived("OnInitResult", before, Duration.ofSeconds(20));
        assertTrue(received.toString(), received.contains("OnInitResult[true, , " + GameActivity.INIT_HANDLE + "]"));
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> "/c/api/config/getV2".equals(r.get("_path"))));
    }

    /** What the engine received after its first {@code before} callbacks, once a callback so named is among it. */
    static List<String> awaitReceived(String callback, int before, Duration timeout) throws InterruptedException {
        long end = System.nanoTime() + timeout.toNanos();
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            List<String> received = OneGlobalJNI.received();
            received = received.subList(before, received.size());
            if (received.stream().anyMatch(line -> line.startsWith(callback))) {
                return received;
            }
            Thread.sleep(50);
        }
        List<String> received = OneGlobalJNI.received();
        return received.subList(before, received.size());
    }
}
