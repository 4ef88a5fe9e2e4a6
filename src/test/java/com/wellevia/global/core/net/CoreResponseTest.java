package com.wellevia.global.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server answers on localhost go through HttpClient, parse into the SDK beans and reach
 * GameObserver's onSuccess or onError.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreResponseTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private <T> StandardBaseResult<T> post(String path, String answer, Type type) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        Request request = new Request.Builder().url(server.url(path))
                .post(new FormBody.Builder().add("appId", "10001").build()).build();
        try (Response response = HttpClient.getInstance().newCall(request).execute()) {
            return JsonUtils.fromJson(response.body().string(), type);
        }
    }

    private static class Recorder<T> extends GameObserver<T> {
        T data;
        int code = Integer.MIN_VALUE;
        String msg;

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override protected String setTag() {
            return "test";
        }

        @Override protected void onSuccess(T response) {
            data = response;
        }

        @Override protected void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    @Test
    public void configAnswerIsParsedIntoGetConfigBean() throws Exception {
        StandardBaseResult<GetConfigBean> result = post("/c/api/config/getV2",
                "{\"code\":0,\"result\":{\"languages\":[\"en\",\"ko\"],\"urlHelp\":\"http://localhost/help\"}}",
                new TypeToken<StandardBaseResult<GetConfigBean>>() { }.getType());
        Recorder<GetConfigBean> observer = new Recorder<>();
        observer.onNext(result);
        assertEquals("/c/api/config/getV2", server.takeRequest().getPath());
        assertEquals("http://localhost/help", observer.data.getUrlHelp());
        assertEquals(2, observer.data.getLanguages().size());
    }

    @Test
    public void tokenLoginAnswerCarriesUidAndToken() throws Exception {
        StandardBaseResult<LoginBean> result = post("/c/api/user/token/login",
                "{\"code\":0,\"result\":{\"uid\":\"42\",\"token\":\"t-42\"}}",
                new TypeToken<StandardBaseResult<LoginBean>>() { }.getType());
        Recorder<LoginBean> observer = new Recorder<>();
        observer.onNext(result);
        assertEquals("42", observer.data.getUid());
        assertEquals("t-42", observer.data.getToken());
    }

    @Test
    public void badTokenReachesOnErrorWithServerCodeAndMessage() throws Exception {
        StandardBaseResult<LoginBean> result = post("/c/api/user/token/login",
                "{\"code\":1003,\"message\":\"token invalid\"}",
                new TypeToken<StandardBaseResult<LoginBean>>() { }.getType());
        Recorder<LoginBean> observer = new Recorder<>();
        observer.onNext(result);
        assertNull(observer.data);
        assertEquals(1003, observer.code);
        assertEquals("token invalid", observer.msg);
    }

    @Test
    public void serverCodeMinusOneBecomesNetworkError() {
        Recorder<LoginBean> observer = new Recorder<>();
        observer.onNext(JsonUtils.fromJson("{\"code\":-1,\"message\":\"x\"}",
                new TypeToken<StandardBaseResult<LoginBean>>() { }.getType()));
        assertEquals(-1, observer.code);
        assertEquals("network error", observer.msg);
    }
}
