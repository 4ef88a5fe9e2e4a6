package com.evrivel.ue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrivel.ue4.GameActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.pinch.PinchFaceBridge;
import com.wellevia.pinch.ShadowPinchFaceBridge;
import com.wellevia.stub.server.SdkServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.LongConsumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The PinchFace start command (README "Start"): {@code mvn -q test -Dtest=StartPinchFace}. Starts
 * the game as StartGame does, then makes the engine's PinchFace calls on PinchFaceBridge: init,
 * setBaseUrl (the server stand-in's PinchFace paths), then save a face with an image, list,
 * like, collect, score, details, user count, image data, delete and details of the deleted face;
 * prints what the engine's result methods received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeHostActivity.class, ShadowPinchFaceBridge.class})
public class StartPinchFace {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(18080).start();
        try {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, LaunchActivityTest.launcherIntent()).setup().get();
            // Idling 500 ms covers the splash time; with no started intent, the launch stopped
            // before the game.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent start = shadowOf(launch).getNextStartedActivity();
            if (start == null) {
                System.out.println("the game was not started");
                return;
            }
            GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
            PinchFaceBridge.init(game, "10001", "pf-app-key-0123456789abcdefghijklmnop", "player-1", "token-1", 0);
            PinchFaceBridge.setBaseUrl(server.url() + "pinchface");

            File image = new File(game.getCacheDir(), "face.png");
            // A blank 64 by 48 RGB PNG in the cache directory. Its path is passed inside a JSON
            // array of image paths.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
            // The last argument, 1, is the handle that await(1) waits on.
            PinchFaceBridge.upload("[\"" + image.getPath() + "\"]", "{\"nose\":4}", "[3,7]", 2, "tb", 1);
            // The result's data is JSON whose "result" object holds the new face's id and its
            // imgItems. Both are needed by the calls below.
            JsonObject saved = JsonParser.parseString(ShadowPinchFaceBridge.await(1).data).getAsJsonObject().getAsJsonObject("result");
            long face = saved.get("id").getAsLong();
            String url = saved.getAsJsonArray("imgItems").get(0).getAsJsonObject().get("url").getAsString();
            // Each entry takes its handle as a long, so the loop can hand out handles without
            // changing the calls.
            List<LongConsumer> calls = Arrays.asList(
                    h -> PinchFaceBridge.queryListWithDataType(2, 3, 1, 10, h),
                    h -> PinchFaceBridge.like(face, true, h),
                    h -> PinchFaceBridge.collect(face, true, h),
                    h -> PinchFaceBridge.updateScore(face, 1, h),
                    h -> PinchFaceBridge.queryData(face, h),
                    h -> PinchFaceBridge.getUserCount("player-1", h),
                    h -> PinchFaceBridge.getImageData(url, h),
                    h -> PinchFaceBridge.deleteData(face, h),
                    h -> PinchFaceBridge.queryData(face, h));
            // Handles start at 2 so they never clash with the upload's 1. Waiting for each result
            // before the next call keeps the delete ahead of the final details query.
            for (int i = 0; i < calls.size(); i++) {
                calls.get(i).accept(i + 2);
                ShadowPinchFaceBridge.await(i + 2);
            }
            System.out.println("the engine received:");
            for (ShadowPinchFaceBridge.Result result : ShadowPinchFaceBridge.received()) {
                System.out.println("  " + result);
            }
        } finally {
            server.stop();
        }
    }
}
