package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.evrivel.ue.ShadowNativeHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A mainland game's activity on the engine's native base: it joins the OneSDK core while it lives,
 * and the back key asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class OneSDKCoreNativeActivityTest {

    /**
     * An empty subclass, so Robolectric has a concrete game activity of this base to build.
     */
    public static class MainlandGameActivity extends OneSDKCoreNativeActivity {
    }

    /**
     * ShadowNativeHostActivity makes creation run only Activity.onCreate. The test checks that
     * OneSDKContext holds this activity from setup until destroy, and that back opens a "Leave the
     * game?" dialog whose positive button finishes the activity.
     */
    @Test
    public void gameJoinsTheCoreAndAsksBeforeLeaving() {
        ActivityController<MainlandGameActivity> controller = Robolectric.buildActivity(MainlandGameActivity.class).setup();
        MainlandGameActivity game = controller.get();
        assertSame(game, OneSDKContext.getGameActivity());

        // Volume up is not consumed and returns false, while back is consumed and opens the
        // dialog.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so any work posted by the click is done before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());

        controller.pause().stop().destroy();
        // After destroy the core no longer refers to the activity.
        assertNull(OneSDKContext.getGameActivity());
    }
}
