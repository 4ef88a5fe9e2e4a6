package com.wellevia.global.core.moudle.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.GlobalConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        GlobalConfigManager.getInstance().init(context, "10001");
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // The server records a request before the upload has read its answer: stopping it sooner
        // would leave that event queued for the next test.
        DfgaPlatform.getInstance().awaitIdle(5000);
        DfgaPlatform.setServerUrl(null);
        server.shutdown();
    }

    @Test
    public void initContinuesAndPayEventReachesServerWithItsValues() throws Exception {
        BlockingQueue<String> message = new ArrayBlockingQueue<>(1);
        RecordManager.getEventRecorder().prepare(message::add);
        assertFalse(message.poll(5, TimeUnit.SECONDS).isEmpty());

        server.enqueue(new MockResponse());
        DfgaPlatform.setServerUrl(server.url("/dfga/event").toString());
        RecordManager.getInstance().recordPayStatus("Xsolla", "gold_100", "u42", "o7", "failed", "3");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        JSONObject event = new JSONObject(request.getBody().readUtf8());
        assertEquals("payToXsolla", event.getString("eventKey"));
        assertEquals(10001, event.getInt("appId"));
        JSONObject params = event.getJSONObject("params");
        assertEquals("gold_100", params.getString("productid"));
        assertEquals("u42", params.getString("uid"));
        assertEquals("o7", params.getString("orderid"));
        assertEquals("3", params.getString("errorCode"));
    }

    @Test
    public void eventsWaitWithoutServerAndGoOutInOrderOnFlush() throws Exception {
        DfgaPlatform.setServerUrl(null);
        RecordManager.getInstance().trackKidUpdateAgeResult("1");
        RecordManager.getInstance().recordSkuQuery("ru", "[a, b]");
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        DfgaPlatform.setServerUrl(server.url("/dfga/event").toString());
        RecordManager.getInstance().flushPendingEvents();

        JSONObject first = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("trackKidUpdateAgeResult", first.getString("eventKey"));
        assertEquals("1", first.getJSONObject("params").getString("result"));
        JSONObject second = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("beginGetProductsToru", second.getString("eventKey"));
    }

    @Test
    public void roleLoginAlarmRecordsTheLastRoleLoginAgainUntilLogout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        DfgaPlatform.setServerUrl(server.url("/dfga/event").toString());
        RecordManager.getInstance().trackRoleLogin(context, "u42", "1", "s3", "r9", "Ann", "10", "mage", "", false);
        assertEquals("trackRoleLogin", nextEventKey(server.takeRequest(5, TimeUnit.SECONDS)));

        new RoleLoginRecordReceiver().onReceive(context, new Intent(context, RoleLoginRecordReceiver.class));
        JSONObject event = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("roleLoginLog", event.getString("eventKey"));
        assertEquals("r9", event.getJSONObject("params").getString("roleId"));
        assertEquals("s3", event.getJSONObject("params").getString("serverId"));

        RecordManager.getInstance().recordLogout();
        assertEquals("calllogout", nextEventKey(server.takeRequest(5, TimeUnit.SECONDS)));
        new RoleLoginRecordReceiver().onReceive(context, new Intent(context, RoleLoginRecordReceiver.class));
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    private static String nextEventKey(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8()).getString("eventKey");
    }
}
