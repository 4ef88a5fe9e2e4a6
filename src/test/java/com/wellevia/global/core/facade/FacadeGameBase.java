/*
 * This base class is shared by the facade tests. initedSdk resets SdkState, starts SdkServer on
 * port 18080, builds an AppCompatActivity as the game, sets app id 10001 and inits the SDK with
 * login and logout callbacks that add "name:values" strings to heard. Tests then call the SDK and
 * read the answers with await or last, which scan heard from the end for a prefix. tearDown stops
 * the server, destroys the SDK for the game and drains events, so the next test starts fresh.
 */
package com.wellevia.global.core.facade;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.stub.server.SdkServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A game that inits the SDK against the server stand-in; what its callbacks hear is kept in heard. */
abstract class FacadeGameBase {
    /**
     * Both fields are set only by initedSdk and stay null if a test never reached it, hence the
     * null checks in tearDown.
     */
    SdkServer server;
    Activity game;

    /** Every answer the game's callbacks hear, as "name:values". */
    final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (game != null) {
            GlobalSDKGamePlatform.getInstance().onDestroy(game);
        }
        FacadeInitTest.drainEvents();
    }

    GlobalSDKGamePlatform initedSdk() throws Exception {
        // SdkState is a singleton kept across tests in the same JVM, so it is reset before each
        // init.
        SdkState.getInstance().resetInstance();
        server = new SdkServer(18080).start();
        game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GlobalSDKGamePlatform sdk = GlobalSDKGamePlatform.getInstance();
        AtomicInteger finished = new AtomicInteger();
        // The app id is set before initSdk, which runs with it.
        sdk.setUpConfigAppID(game, "10001");
        sdk.initSdk(game, finished::incrementAndGet, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(String uid, String token, String extra) { heard.add("login:" + uid + ":" + token); }
            @Override public void onLoginFail(int errCode, String errMessage, String extra) { heard.add("loginFail:" + errCode + ":" + errMessage); }
            @Override public void onLoginCancel() { heard.add("loginCancel"); }
            @Override public void onDisagreePrivacy() { heard.add("disagree"); }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override public void onLogoutSuccess(String message) { heard.add("logout:" + message); }
            @Override public void onLogoutFail(int errCode, String errMessage) { heard.add("logoutFail:" + errCode); }
        });
        // The init finished callback counts its calls, and exactly one is required.
        waitFor(() -> finished.get() > 0);
        assertEquals(1, finished.get());
        // The GDPR consent screen that init opens in the EU area stays unanswered.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return sdk;
    }

    /** The latest answer starting with prefix, once one has come. */
    String await(String prefix) throws InterruptedException {
        waitFor(() -> last(prefix) != null);
        String answer = last(prefix);
        assertNotNull("no answer " + prefix + " in " + heard, answer);
        return answer;
    }

    String last(String prefix) {
        // The scan goes newest first, so repeated calls return the latest answer, and note that a
        // prefix such as "login" also matches "loginFail".
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (heard.get(i).startsWith(prefix)) {
                return heard.get(i);
            }
        }
        return null;
    }
}
