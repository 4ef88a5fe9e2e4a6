package com.evrivel.ue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.evrivel.ue4.GameActivity;
import com.wellevia.one.global.bridge.OneGlobalJNI;
import com.wellevia.stub.server.SdkServer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mainland start command (README "Start"): {@code mvn -q test -Dtest=MainlandStart}. As
 * StartGame, for a game that ships oneConfig (MainlandTestRunner adds the run's own asset): the
 * launcher shows the terms page, the player agrees, the game activity starts and mainland init
 * answers the engine; it prints what the engine (OneGlobalJNI) received.
 */
@RunWith(MainlandTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class MainlandStart {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(18080).start();
        try {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, LaunchActivityTest.launcherIntent()).setup().get();
            ShadowLooper.idleMainLooper();
            Dialog terms = ShadowDialog.getLatestDialog();
            if (terms != null && terms.isShowing()) {
                System.out.println("terms page shown; agreeing");
                terms.findViewById(launch.getResources().getIdentifier("lib_tip_serveTerms_agreeButton", "id", launch.getPackageName())).performClick();
            } else {
                System.out.println("the terms were agreed before in this process");
            }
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
        } finally {
            server.stop();
        }
    }
}
