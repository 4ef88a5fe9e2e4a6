/*
 * Runs the UI platform's init against a stub SDK server on port 18080 that serves one config
 * value, and checks the config request count, the stored value, and that a gated call gives IDs
 * only after init. It then forwards the game's lifecycle calls, ending in onDestroy, and runs init
 * again with the server stopped to show the cached config still applies. The static helpers are
 * reused by other test classes: count tallies recorded requests by path, waitFor pumps the main
 * looper until a condition holds, and drainEvents flushes queued DFGA events to a throwaway
 * server.
 */
package com.wellevia.global.core.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.stub.server.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FacadeInitTest {
    /**
     * Set to null by the test once it stops the server itself, so tearDown knows there is nothing
     * left to stop.
     */
    private SdkServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Runs after the stub server is stopped, so the drained events reach only the sink.
        drainEvents();
    }

    /** Sends the events init queued for DFGA to a throwaway server, so no later test receives them. */
    public static void drainEvents() throws Exception {
        MockWebServer sink = new MockWebServer();
        // Every request gets a default MockResponse (status 200, empty body), so each upload is
        // answered with success.
        sink.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        sink.start();
        DfgaPlatform.setServerUrl(sink.url("/dfga/event").toString());
        // onRestart is the call used here to make DFGA send what it queued; awaitIdle then waits
        // up to 5000 ms for that work to end.
        DfgaPlatform.getInstance().onRestart(RuntimeEnvironment.getApplication());
        DfgaPlatform.getInstance().awaitIdle(5000);
        // Cleared before the sink shuts down, so no later upload is aimed at the closed sink's
        // address.
        DfgaPlatform.setServerUrl(null);
        sink.shutdown();
    }

    @Test
    public void initTakesConfigFromServerThenFromCacheWhenServerIsDown() throws Exception {
        server = new SdkServer(18080).start();
        // A value of 2 lets the later checks tell the server's config apart from a default.
        server.setConfig("customerServiceType", 2);
        Activity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GlobalSDKUIPlatform sdk = GlobalSDKUIPlatform.getInstance();

        // A fresh game process: no SDK state left by earlier tests. Before init a gated call is refused.
        SdkState.getInstance().resetInstance();
        assertTrue(sdk.getDFUniqueIDs(game).isEmpty());

        // Counts init callbacks; each wait compares it with the count before that init, so the
        // second run is told apart from the first.
        AtomicInteger finished = new AtomicInteger();
        sdk.setUpConfigAppID(game, "10001");
        sdk.initSdk(game, finished::incrementAndGet, null, null);
        waitFor(() -> finished.get() > 0);

        assertEquals(1, finished.get());
        // Exactly one getV2 request shows the first init fetched the config once.
        assertEquals(1, count(server, "/c/api/config/getV2"));
        assertEquals(2, SdkState.getInstance().getInitConfig().getCustomerServiceType());
        assertFalse(sdk.getDFUniqueIDs(game).isEmpty());

        // The game forwards its lifecycle; onDestroy drops the SDK state.
        sdk.onCreate(game, new Intent());
        sdk.onResume(game);
        sdk.onNewIntent(game, new Intent(Intent.ACTION_VIEW));
        sdk.onActivityResult(game, 12345, Activity.RESULT_CANCELED, null);
        sdk.onPause(game);
        sdk.onRestart(game);
        sdk.onDestroy(game);
        // After onDestroy the gated call is refused again, just as before init.
        assertTrue(sdk.getDFUniqueIDs(game).isEmpty());

        // With the server down, init finishes on the config saved last time.
        server.stop();
        // Nulled so tearDown does not stop the server a second time.
        server = null;
        sdk.initSdk(game, finished::incrementAndGet, null, null);
        waitFor(() -> finished.get() > 1);
        assertEquals(2, finished.get());
        // The server is down, so this 2 can only come from the config saved by the first init.
        assertEquals(2, SdkState.getInstance().getInitConfig().getCustomerServiceType());
    }

    /**
     * Adds one for each recorded request whose "_path" equals path exactly; with two getV2
     * requests and one loginV2 request, count(server, "/c/api/config/getV2") returns 2.
     */
    public static int count(SdkServer server, String path) {
        int n = 0;
        for (Map<String, String> r : server.requests()) {
            n += path.equals(r.get("_path")) ? 1 : 0;
        }
        return n;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idling the looper and then sleeping 50 ms, about 10 s in all. The
        // loop ends early once done holds, and it does not fail on timeout, so callers assert the
        // condition themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle runs whatever was posted to the main thread while the final check or sleep
        // took place.
        ShadowLooper.idleMainLooper();
    }
}
