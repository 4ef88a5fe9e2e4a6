package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evrivel.ue.ShadowNativeHostActivity;
import com.evrivel.ue4.GameActivity;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.platform.core.GameActions;
import com.wellevia.global.core.utils.ContextUtil;
import com.wellevia.global.core.web.WebPages;
import com.wellevia.stub.server.SdkServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The engine's calls through OneGlobalBridge once the game activity has started the SDK, each
 * answered through OneGlobalJNI (or returned) as the engine reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class OneGlobalBridgeTest {
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();
    private SdkServer server;
    private GameActivity game;
    /** What the engine had received before this test's last call. */
    private int mark;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            // The events the SDK queued go to this server before it stops.
            ShadowLooper.idleMainLooper();
            DfgaPlatform.getInstance().awaitIdle(5000);
            server.stop();
        }
        // The game's third login is remembered for the process (GameActions); the next test starts
        // as a new game process would, without one.
        for (String name : new String[]{"lastThirdType", "lastThirdToken"}) {
            Field field = GameActions.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private void startGame() throws Exception {
        SdkState.getInstance().resetInstance();
        server = new SdkServer(18080).start();
        server.setConfig("languages", Arrays.asList("zh-CN", "en"));
        mark = OneGlobalJNI.received().size();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("OnInitResult[true, , " + GameActivity.INIT_HANDLE + "]", await("OnInitResult"));
    }

    /** The first callback named so since the mark; the mark then moves past it. */
    private String await(String callback) throws InterruptedException {
        waitFor(() -> OneGlobalJNI.received().stream().skip(mark).anyMatch(r -> r.startsWith(callback + "[")));
        List<String> received = OneGlobalJNI.received();
        for (int j = mark; j < received.size(); j++) {
            if (received.get(j).startsWith(callback + "[")) {
                mark = j + 1;
                return received.get(j);
            }
        }
        throw new AssertionError("no " + callback + " after " + mark + " in " + OneGlobalJNI.received());
    }

    @Test
    public void guestLoginUserInfoDeviceTokensAndLogout() throws Exception {
        startGame();
        bridge.guestLoginByGame(game);
        String login = await("OnLoginSuccessResult");
        String uid = login.substring("OnLoginSuccessResult[".length(), login.indexOf(','));
        assertFalse(login, uid.isEmpty());
        assertTrue(bridge.isHasLogin());

        // A guest is the SDK's third type 0 (GUEST), the engine's 2.
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals(uid, user.getString("uid"));
        assertEquals(2, user.getInt("thirdType"));

        bridge.getDeviceTokens(game, 7L);
        String tokens = await("OnGetDeviceTokensResult");
        assertTrue(tokens, tokens.startsWith("OnGetDeviceTokensResult[true, [{") && tokens.endsWith(", 0, , 7]"));
        assertTrue(tokens, tokens.contains("\"uid\":\"" + uid + "\"") && tokens.contains("\"thirdType\":2"));

        bridge.logout();
        assertEquals("OnLogoutResult[true, ]", await("OnLogoutResult"));
        assertFalse(bridge.isHasLogin());
        assertEquals(null, new JSONObject(bridge.getUserInfo()).optString("uid", null));

        // A login the game made itself (engine type 22, Google Play): open id, token, type.
        bridge.loginByGame(game, "g-42", "gp-token", 22);
        String third = await("OnLoginSuccessResult");
        user = new JSONObject(bridge.getUserInfo());
        assertTrue(third, third.startsWith("OnLoginSuccessResult[" + user.getString("uid") + ","));
        assertEquals(22, user.getInt("thirdType"));

        // The engine asks for the SDK's Facebook sign-in (engine 3); its page comes back cancelled
        // through the game activity's onActivityResult.
        bridge.thirdLoginByGame(game, 3, false);
        ShadowLooper.idleMainLooper();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(await("OnLoginFail").endsWith(", login cancel]"));
    }

    @Test
    public void eventsChannelDeviceAndLanguageQueries() throws Exception {
        startGame();
        bridge.trackEvent("game_level_up", "{\"level\":12}");
        bridge.trackEventRoleLogin("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"vip\":\"3\",\"lv\":\"12\"}", "10.0.0.1", "7000");
        bridge.trackGameResReqEvent(1, "http://127.0.0.1/res", "", "timeout");
        ShadowLooper.idleMainLooper();
        DfgaPlatform.getInstance().awaitIdle(5000);
        String sent = server.dfgaEvents().toString();
        assertTrue(sent, sent.contains("game_level_up") && sent.contains("\"12\""));
        assertTrue(sent, sent.contains("r1") && sent.contains("7000"));
        assertTrue(sent, sent.contains("http://127.0.0.1/res") && sent.contains("timeout"));

        bridge.getChannelPlatform(9L);
        assertEquals("OnGetChannelPlatformResult[true, 1, 0, , 9]", await("OnGetChannelPlatformResult"));
        assertEquals("1", bridge.getChannelPlatform(10L));
        assertEquals(1, bridge.getChannelId());
        assertEquals("1", bridge.getChannelMediaId());
        assertFalse(new JSONObject(bridge.getDeviceInfo(game)).getString("deviceID").isEmpty());
        assertFalse(new JSONObject(bridge.getDFUniqueIDs(game)).getString("ndid").isEmpty());

        assertEquals(new JSONArray(Arrays.asList("zh-CN", "zh", "en")).toString(), bridge.getLocalLanguages(game));
        bridge.setLanguage(game, "zh-TW");
        ShadowLooper.idleMainLooper();
        assertEquals(Locale.TRADITIONAL_CHINESE, ContextUtil.getLocale(game));
    }

    @Test
    public void openUrlByGameShowsThePageWhichReadsTheReportedRole() throws Exception {
        startGame();
        bridge.guestLoginByGame(game);
        await("OnLoginSuccessResult");
        bridge.trackEventRoleLogin("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"vip\":\"3\",\"lv\":\"12\"}", "", "");
        bridge.openUrlByGame(game, "https://localhost/event?id=5", true);
        WebView page = WebPages.shown(game);
        assertEquals("https://localhost/event?id=5", shadowOf(page).getLastLoadedUrl());
        JSONObject user = new JSONObject(WebPages.call(page, "{\"funcname\":\"getUserMes\"}")).getJSONObject("data");
        assertEquals("r1 s1 3 12", user.getString("roleId") + " " + user.getString("serverId") + " "
                + user.getString("vip") + " " + user.getString("level"));

        // The push switch reaches the server with the same role.
        bridge.setProviderPushState(true, 11L);
        assertEquals("OnGeneralResult[true, 0, , 11]", await("OnGeneralResult"));
        Map<String, String> sent = server.requests().stream()
                .filter(r -> r.get("_path").equals("/c/api/device/update/role")).reduce((a, b) -> b).get();
        assertEquals("r1 s1", sent.get("roleId") + " " + sent.get("serverId"));
    }

    @Test
    public void openCommunityWithoutANaverConfigOpensNothing() throws Exception {
        startGame();
        bridge.guestLoginByGame(game);
        await("OnLoginSuccessResult");
        // The example game has no Naver lounge config: the lounge stays closed, nothing is thrown.
        bridge.openCommunityByGameWithType(game, 0, 0L, false, 1L, 2L, 3L);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(OneGlobalJNI.received().stream().skip(mark).anyMatch(r -> r.startsWith("OnSdkDidLoaded")));
    }

    @Test
    public void bridgeHelperConvertsEngineCodes() {
        // Bind types: engine 2 is the SDK's guest (0), 3 Facebook (1), 0 phone (7), 1 WmPass (26); each
        // converts back; 6, 12 and unknown codes are none (-1).
        int[][] pairs = {{2, 0}, {3, 1}, {0, 7}, {1, 26}, {10, 12}, {17, 22}, {20, 25}, {24, 19}};
        for (int[] p : pairs) {
            assertEquals(p[1], OGBridgeHelper.convert2NativeBindType(p[0]));
            assertEquals(p[0], OGBridgeHelper.convert2EngineBindType(p[1]));
        }
        assertEquals(-1, OGBridgeHelper.convert2NativeBindType(6));
        assertEquals(-1, OGBridgeHelper.convert2NativeBindType(12));
        assertEquals(-1, OGBridgeHelper.convert2EngineBindType(6));
        // Permissions: engine numbers 0 to 11 and back; an unknown name reads as 0, an unknown number as null.
        assertEquals("android.permission.CLIPBOARD", OGBridgeHelper.toNativePermission(0));
        assertEquals("android.permission.CAMERA", OGBridgeHelper.toNativePermission(3));
        assertEquals(11, OGBridgeHelper.nativeToPermission(OGBridgeHelper.toNativePermission(11)));
        assertEquals(0, OGBridgeHelper.nativeToPermission("android.permission.INTERNET"));
        assertEquals(null, OGBridgeHelper.toNativePermission(12));
    }
}
