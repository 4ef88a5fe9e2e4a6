package com.evrivel.ue;

import android.app.Dialog;

import com.wellevia.stub.server.SdkServer;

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
            StartGame.startTheGame(launch);
        } finally {
            server.stop();
        }
    }
}
