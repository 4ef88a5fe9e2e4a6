package com.evrivel.ue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrivel.ue4.GameActivity;
import com.wellevia.one.global.bridge.OneGlobalJNI;
import com.wellevia.stub.server.SdkServer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README "Start"): {@code mvn -q test -Dtest=StartGame}. Starts the server
 * stand-in on the port of sdk_domain (18080), launches LaunchActivity under Robolectric as the
 * launcher would, lets the consent and the splash pass, starts the game activity it asks for and
 * prints what the engine (OneGlobalJNI) received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(18080).start();
        try {
            System.out.println("server stand-in at " + server.url());
            startTheGame(Robolectric.buildActivity(LaunchActivity.class, LaunchActivityTest.launcherIntent()).setup().get());
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the game activity the launcher asked for (after its consent) and, once init has answered,
     * prints what the engine received.
     */
    static void startTheGame(LaunchActivity launch) throws Exception {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent game = shadowOf(launch).getNextStartedActivity();
        if (game == null) {
            System.out.println("the game was not started");
            return;
        }
        System.out.println("consent given, starting " + game.getComponent().getClassName());
        int before = OneGlobalJNI.received().size();
        Robolectric.buildActivity(GameActivity.class, game).setup();
        LaunchActivityTest.awaitReceived("OnInitResult", before, Duration.ofSeconds(20));
        System.out.println("the engine received:");
        for (String line : OneGlobalJNI.received()) {
            System.out.println("  " + line);
        }
    }
}
