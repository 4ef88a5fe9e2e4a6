package com.wellevia.global.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Requests made through AccountApi reach the server stand-in at the SDK domain of the config
 * (sdk_domain, http://127.0.0.1:18080), are parsed into the SDK beans and end in GameObserver's
 * onSuccess or onError.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreResponseTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SessionStateManager.getInstance().releaseInstance();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static class Recorder<T> extends GameObserver<T> {
        T data;
        int code = Integer.MIN_VALUE;
        String msg;
        boolean done;

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onSuccess(T response) {
            data = response;
            done = true;
        }

        @Override
        protected void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }

    /**
     * The answer comes back on the main thread: run its looper until the observer has it.
     */
    private static void await(Recorder<?> recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer reached the observer", recorder.done);
    }

    @Test
    public void configIsParsedAndStoredInTheSessionState() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"result\":"
                + "{\"languages\":[\"en\",\"ko\"],\"urlHelp\":\"http://127.0.0.1:18080/help\"}}"));
        Recorder<GetConfigBean> recorder = new Recorder<GetConfigBean>() {
            @Override
            protected void onSuccess(GetConfigBean response) {
                // As InitAssistPlatform stores it, under the A-side name.
                SdkState.getInstance().setInitConfig(response);
                super.onSuccess(response);
            }
        };

        AccountApi.requestConfig(RuntimeEnvironment.getApplication(), true, recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/c/api/config/getV2", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("unbind=1"));
        assertNotNull(request.getHeader("X-Client-Data"));
        // Read back under the B-side name.
        GetConfigBean stored = SessionStateManager.getInstance().getGetConfigBean();
        assertEquals("http://127.0.0.1:18080/help", stored.getUrlHelp());
        assertEquals("ko", stored.getLanguages().get(1));
    }

    @Test
    public void guestLoginGivesUidAndToken() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"result\":{\"uid\":\"1001\",\"token\":\"tk-guest\",\"loginType\":0}}"));
        Recorder<LoginBean> recorder = new Recorder<>();

        AccountApi.guestLogin(RuntimeEnvironment.getApplication(), recorder);
        await(recorder);

        assertEquals("/c/api/user/guest/loginV2", server.takeRequest().getPath());
        assertEquals("1001", recorder.data.getUid());
        assertEquals("tk-guest", recorder.data.getToken());
    }

    @Test
    public void tokenLoginSendsUidAndTokenAndGivesTheLogin() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"result\":{\"uid\":\"1002\",\"token\":\"tk-new\",\"loginType\":7}}"));
        Recorder<LoginBean> recorder = new Recorder<>();

        AccountApi.tokenLogin(RuntimeEnvironment.getApplication(), "tk-old", "1002", "7", recorder);
        await(recorder);

        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("uid=1002") && body.contains("token=tk-old") && body.contains("loginType=7"));
        assertEquals("1002", recorder.data.getUid());
        assertEquals("tk-new", recorder.data.getToken());
    }

    @Test
    public void badTokenReachesOnErrorWithTheServersCodeAndMessage() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":1003,\"message\":\"token expired\",\"result\":null}"));
        Recorder<LoginBean> recorder = new Recorder<>();

        AccountApi.tokenLogin(RuntimeEnvironment.getApplication(), "tk-bad", "1002", "7", recorder);
        await(recorder);

        assertNull(recorder.data);
        assertEquals(1003, recorder.code);
        assertEquals("token expired", recorder.msg);
    }

    @Test
    public void linkedAccountBindSendsBothAccountsToTheBindEndpoint() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{}}"));
        Recorder<Object> recorder = new Recorder<>();

        AccountApi.bindUserUid(RuntimeEnvironment.getApplication(), "1001", "tk-1001", "2002", "3003", "tk-3003",
                recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/c/api/user/bind/user", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("uid=1001") && body.contains("token=tk-1001") && body.contains("bindUid=2002")
                && body.contains("bindLoginUid=3003") && body.contains("bindToken=tk-3003"));
        assertEquals(Integer.MIN_VALUE, recorder.code);
    }

    @Test
    public void storeOrderGoesToItsStoresEndpointAndARefusalReachesOnError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":2001,\"message\":\"product offline\"}"));
        Recorder<Object> recorder = new Recorder<>();

        AccountApi.createRuOrder(RuntimeEnvironment.getApplication(), "1001", "g-1", "r-1", "s-1", "Gems", "0.99",
                "USD", "gems_100", "100 gems", "tk-1001", null, recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/c/api/order/rustore/create", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("productId=gems_100") && body.contains("gameOrderId=g-1"));
        // An absent extra is left out rather than sent empty.
        assertTrue(!body.contains("gameExtraInfo"));
        assertEquals(2001, recorder.code);
        assertEquals("product offline", recorder.msg);
    }
}
