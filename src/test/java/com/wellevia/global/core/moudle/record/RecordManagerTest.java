/*
 * Records events through RecordManager and checks what the stub server on port 18080 received as
 * DFGA events. setUp sets up the context holder and the global config for app 10001, drains events
 * queued by earlier tests, and prepares the event recorder, waiting up to 5 s for a non-empty
 * message. Each test records events, waits for DFGA to go idle, and then filters the server's DFGA
 * events by event key. The second test starts the server only after its events are recorded, to
 * show they wait and then go out in order on flush. tearDown waits for DFGA, clears the upload URL
 * and stops the server.
 */
package com.wellevia.global.core.moudle.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.core.facade.FacadeInitTest;
import com.wellevia.stub.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Events go through RecordManager and DfgaRecorder to the DFGA SDK, which init points at the
 * config's DFGA client-log domain (dfga_client_domains, http://127.0.0.1:18080/): the server
 * stand-in listens there.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    /**
     * Created unstarted: each test calls start when it wants events to arrive, and tearDown stops
     * it.
     */
    private final SdkServer server = new SdkServer(18080);

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // App id 10001 is what the login test expects to see as the event's appId.
        GlobalConfigManager.getInstance().init(context, "10001");
        // Events that earlier tests of the SDK left queued go out to a server of their own first.
        FacadeInitTest.drainEvents();
        // A queue of capacity one receives the recorder's message; a poll that times out after 5 s
        // returns null, and calling isEmpty on that null fails setUp as well.
        BlockingQueue<String> message = new ArrayBlockingQueue<>(1);
        RecordManager.getEventRecorder().prepare(message::add);
        assertFalse(message.poll(5, TimeUnit.SECONDS).isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        // Lets uploads still in flight finish before the URL they use is cleared.
        DfgaPlatform.getInstance().awaitIdle(5000);
        // Later tests start their own servers on this port: leave no upload address behind.
        DfgaPlatform.setServerUrl(null);
        server.stop();
    }

    @Test
    public void loginSuccessReachesServerWithItsValues() throws Exception {
        server.start();
        // The three arguments come back as the params type, uid and loginway checked below.
        RecordManager.getInstance().recordLoginSuccess("Guest", "u42", "user");
        DfgaPlatform.getInstance().awaitIdle(5000);

        List<JsonObject> events = events("loginSuccessSDK");
        assertEquals(1, events.size());
        JsonObject event = events.get(0);
        assertEquals(10001, event.get("appId").getAsInt());
        JsonObject params = event.getAsJsonObject("params");
        assertEquals("Guest", params.get("type").getAsString());
        assertEquals("u42", params.get("uid").getAsString());
        assertEquals("user", params.get("loginway").getAsString());
    }

    @Test
    public void eventsWaitWhileServerIsDownAndGoOutInOrderOnFlush() throws Exception {
        // The server is not started yet, so these two events cannot be delivered; awaitIdle lets
        // the failed attempts run out.
        RecordManager.getInstance().trackKidUpdateAgeResult("1");
        RecordManager.getInstance().recordSkuQuery("ru", "[a, b]");
        DfgaPlatform.getInstance().awaitIdle(5000);

        server.start();
        // Nothing recorded before start has reached the server until the flush.
        assertTrue(server.dfgaEvents().isEmpty());
        RecordManager.getInstance().flushPendingEvents();
        DfgaPlatform.getInstance().awaitIdle(5000);

        List<String> keys = new ArrayList<>();
        server.dfgaEvents().forEach(e -> keys.add(e.get("eventKey").getAsString()));
        int kid = keys.indexOf("trackKidUpdateAgeResult");
        assertTrue(kid >= 0);
        // recordSkuQuery's event arrives under the key beginGetProductsToru; its index after the
        // kid event shows the queued events keep the order they were recorded in.
        assertTrue(keys.indexOf("beginGetProductsToru") > kid);
        assertEquals("1", events("trackKidUpdateAgeResult").get(0).getAsJsonObject("params").get("result").getAsString());
    }

    @Test
    public void roleLoginAlarmRecordsTheLastRoleLoginAgainUntilLogout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.start();
        RecordManager.getInstance().trackRoleLogin(context, "u42", "1", "r9", "s3", "3", "10", "10.0.0.1", "7000", false);
        // Calls the receiver directly, as the alarm's broadcast would, so it records the last role
        // login again as roleLoginLog.
        new RoleLoginRecordReceiver().onReceive(context, new Intent(context, RoleLoginRecordReceiver.class));
        DfgaPlatform.getInstance().awaitIdle(5000);
        assertEquals(1, events("trackRoleLogin").size());
        List<JsonObject> again = events("roleLoginLog");
        assertEquals(1, again.size());
        // The repeated event carries the role r9 and server s3 passed to trackRoleLogin.
        assertEquals("r9", again.get(0).getAsJsonObject("params").get("roleId").getAsString());
        assertEquals("s3", again.get(0).getAsJsonObject("params").get("serverId").getAsString());

        // After logout the receiver fires once more, but roleLoginLog stays at one event, so a
        // logged-out player's role is not recorded again.
        RecordManager.getInstance().recordLogout();
        new RoleLoginRecordReceiver().onReceive(context, new Intent(context, RoleLoginRecordReceiver.class));
        DfgaPlatform.getInstance().awaitIdle(5000);
        assertEquals(1, events("calllogout").size());
        assertEquals(1, events("roleLoginLog").size());
    }

    /** The events of this key the server received, oldest first. */
    private List<JsonObject> events(String eventKey) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : server.dfgaEvents()) {
            if (eventKey.equals(event.get("eventKey").getAsString())) {
                found.add(event);
            }
        }
        return found;
    }
}
