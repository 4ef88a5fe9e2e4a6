package com.wellevia.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SdkServerTest {

    private SdkServer server;
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws IOException {
        server = new SdkServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + path.substring(1)).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void guestLoginThenTokenLoginFindsTheAccountAndABadTokenFails() throws IOException {
        JsonObject guest = post("/c/api/user/guest/loginV2", "ndid", "device-1").getAsJsonObject("result");
        String uid = guest.get("uid").getAsString();
        assertEquals(1, guest.get("isNewCreate").getAsInt());

        JsonObject again = post("/c/api/user/token/login", "uid", uid, "token", guest.get("token").getAsString(), "ndid", "device-1");
        assertEquals(0, again.get("code").getAsInt());
        assertEquals(uid, again.getAsJsonObject("result").get("uid").getAsString());
        assertEquals(0, again.getAsJsonObject("result").get("isNewCreate").getAsInt());

        JsonObject bad = post("/c/api/user/token/login", "uid", uid, "token", "not-the-token");
        assertEquals(SdkServer.CODE_BAD_TOKEN, bad.get("code").getAsInt());
        assertNotEquals("", bad.get("message").getAsString());
    }
}
