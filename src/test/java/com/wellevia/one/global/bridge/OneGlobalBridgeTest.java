package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.evrivel.ue.ShadowNativeHostActivity;
import com.evrivel.ue4.GameActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.tiktok.TikTokBusinessSdk;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.platform.core.GameActions;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.utils.ContextUtil;
import com.wellevia.global.core.web.WebPages;
import com.wellevia.stub.server.SdkServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The engine's calls through OneGlobalBridge once the game activity has started the SDK, each
 * answered through OneGlobalJNI (or returned) as the engine reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class OneGlobalBridgeTest {
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();
    SdkServer server;
    GameActivity game;
    /** The GDPR consent screen init opened (the example game is in the EU area) until it was answered once. */
    private Intent consent;
    /** What the engine had received before this test's last call. */
    int mark;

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
        // A page left open over the game closes as when the game exits; the SDK opens no second one.
        ActivitySdkManager.releaseSdk();
        // The lounge a test opened is set up for the process (NaverCafeManager); the next game starts without it.
        Field lounge = NaverCafeManager.class.getDeclaredField("initialized");
        lounge.setAccessible(true);
        ((AtomicBoolean) lounge.get(null)).set(false);
    }

    void startGame() throws Exception {
        // A test that needs other server settings starts the server itself first.
        startGame(server != null ? server : new SdkServer(18080).start());
    }

    /** Starts the game against this running server. */
    void startGame(SdkServer running) throws Exception {
        SdkState.getInstance().resetInstance();
        server = running;
        server.setConfig("languages", Arrays.asList("zh-CN", "en"));
        mark = OneGlobalJNI.received().size();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("OnInitResult[true, , " + GameActivity.INIT_HANDLE + "]", await("OnInitResult"));
        consent = shadowOf(game).getNextStartedActivity();
    }

    /** Signs a guest in through the bridge; answers the guest's uid. */
    String guestLogin() throws Exception {
        bridge.guestLoginByGame(game);
        String login = await("OnLoginSuccessResult");
        return login.substring("OnLoginSuccessResult[".length(), login.indexOf(','));
    }

    /** The first callback named so since the mark; the mark then moves past it. */
    String await(String callback) throws InterruptedException {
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
        String role = "{\"roleId\":\"r1\",\"serverId\":\"s1\",\"vip\":\"3\",\"lv\":\"12\"}";
        bridge.trackEventRoleLogin(role, "10.0.0.1", "7000");
        // The error's ip and port come where the login's do (the mainland side reads them so too).
        bridge.trackEventRoleLoginError(role, "10.0.0.1", "7000", "gp", "{}");
        bridge.trackGameResReqEvent(1, "http://127.0.0.1/res", "", "timeout");
        // State 2 is the step's begin.
        bridge.trackGameGetServerListEvent(2, "http://127.0.0.1/servers", "", "");
        ShadowLooper.idleMainLooper();
        DfgaPlatform.getInstance().awaitIdle(5000);
        String sent = server.dfgaEvents().toString();
        assertTrue(sent, sent.contains("game_level_up") && sent.contains("\"12\""));
        assertTrue(sent, sent.contains("http://127.0.0.1/res") && sent.contains("timeout"));
        assertEquals("begin", dfgaParams("trackGameServerList").get("serverList").getAsString());
        // The role's fields arrive under their own names.
        for (String event : new String[]{"trackRoleLogin", "trackRoleLoginError"}) {
            JsonObject p = dfgaParams(event);
            assertEquals("r1 s1 3 12", p.get("roleId").getAsString() + " " + p.get("serverId").getAsString() + " "
                    + p.get("vipLevel").getAsString() + " " + p.get("roleLevel").getAsString());
            assertEquals("10.0.0.1:7000", p.get("ip").getAsString() + ":" + p.get("port").getAsString());
        }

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
        bridge.setLanguage(game, "pt-BR");
        ShadowLooper.idleMainLooper();
        assertEquals(new Locale("pt", "BR"), ContextUtil.getLocale(game));
    }

    @Test
    public void initStartsTheTrackersAndAppsFlyerOnTheGdprAnswer() throws Exception {
        // A new install: no answer stored yet.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "preference_param_gdpr_user_popup", true);
        startGame();
        assertEquals(FragmentGdprConsent.class, consent.getSerializableExtra("fragmentClazz"));
        Activity screen = Robolectric.buildActivity(ActivityPrivacyPolicy.class, consent).setup().get();
        screen.findViewById(ResourceHelper.getViewId(screen, "global_gdpr_consent_agree")).performClick();
        assertTrue(screen.isFinishing());
        AppsFlyerLib.LoggedEvent open = last(AppsFlyerLib.getInstance().loggedEvents());
        assertEquals("af_open", open.name);
        assertEquals(1, open.values.get("open"));

        bridge.trackEventAD("Bridge_join", "{\"level\":\"3\"}");
        assertEquals("af_Bridge_join", last(AppsFlyerLib.getInstance().loggedEvents()).name);
        assertEquals("fb_Bridge_join", last(AppEventsLogger.loggedEvents()).getString("name"));
        assertEquals("ge_Bridge_join", last(FirebaseAnalytics.getInstance(game).loggedEvents()).getString("name"));
        assertEquals("tt_Bridge_join", last(TikTokBusinessSdk.trackedEvents()).getEventName());
    }

    @Test
    public void pushCallsTheGlobalSideLacksAnswerNotSupported() throws Exception {
        startGame();
        bridge.unbindUserId(71L);
        assertEquals("OnGeneralResult[false, -1, not supported by global SDK, 71]", await("OnGeneralResult"));
        bridge.getPushTypeInfoList(72L);
        assertEquals("OnGetPushTypeListResult[false, , -1, not supported by global SDK, 72]", await("OnGetPushTypeListResult"));
        bridge.getPushNotDisturbInfo(73L);
        assertEquals("OnGetPushNoDisturbInfoResult[false, , -1, not supported by global SDK, 73]", await("OnGetPushNoDisturbInfoResult"));
        bridge.updatePushTypeList("[{\"pushType\":1,\"isOpen\":false}]", 74L);
        assertTrue(await("OnGeneralResult").endsWith(", 74]"));
        bridge.updatePushNotDisturb("{}", 75L);
        assertTrue(await("OnGeneralResult").endsWith(", 75]"));
        // The app's switch (on until the server turns it off) and the system's.
        JSONObject status = new JSONObject(bridge.getPushStatus());
        assertTrue(status.toString(), status.getBoolean("appOpen") && status.getBoolean("sysOpen"));
    }

    @Test
    public void activationCodeFromTheGameAndTheCodeScreen() throws Exception {
        startGame();
        guestLogin();
        server.addActivationCode("ACT-1");
        bridge.exchangeActCode(game, "ACT-2", "s1", 81L);
        assertEquals("OnGenericLambdaResult[false, " + SdkServer.CODE_BAD_ACTIVATION_CODE + ", invalid activation code, 81]",
                await("OnGenericLambdaResult"));
        // The account still needs a code: the dialog opens the code screen, which the manifest declares.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.displayCDKeyDialog(game, "s1", 82L);
        waitFor(() -> started(ActivateCodeActivity.class));
        assertTrue(started(ActivateCodeActivity.class));
        bridge.exchangeActCode(game, "ACT-1", "s1", 83L);
        assertEquals("OnGenericLambdaResult[true, 0, , 83]", await("OnGenericLambdaResult"));
    }

    @Test
    public void scanQrCodeHandsTheScanToTheEngine() throws Exception {
        startGame();
        guestLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.scanQRCode(game, 91L);
        ShadowLooper.idleMainLooper();
        // The scan screen reads a code, as FragmentQrScan reports it; the login goes on in the SDK.
        SdkState.getInstance().getQrScanCallback().onSuccess("qr-1");
        assertEquals("OnScanResult[0, qr-1, 91]", await("OnScanResult"));
        waitFor(() -> server.requests().stream().anyMatch(r -> "/c/api/loginQrcode/exist".equals(r.get("_path"))));
        assertTrue(server.requests().stream().anyMatch(r -> "qr-1".equals(r.get("qrCode"))));
        bridge.scanQRCode(game, 92L);
        ShadowLooper.idleMainLooper();
        SdkState.getInstance().getQrScanCallback().cancel();
        assertEquals("OnScanResult[-10002, cancel, 92]", await("OnScanResult"));
    }

    /** Whether the last screen started is this activity. */
    private static boolean started(Class<?> activity) {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return last != null && activity.getName().equals(last.getComponent().getClassName());
    }

    /** The params of the last DFGA event of this key the server received. */
    private JsonObject dfgaParams(String eventKey) {
        JsonObject found = null;
        for (JsonObject event : server.dfgaEvents()) {
            found = eventKey.equals(event.get("eventKey").getAsString()) ? event.getAsJsonObject("params") : found;
        }
        assertTrue(eventKey + " in " + server.dfgaEvents(), found != null);
        return found;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void openUrlByGameShowsThePageWhichReadsTheReportedRole() throws Exception {
        startGame();
        guestLogin();
        bridge.trackEventRoleLogin("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"vip\":\"3\",\"lv\":\"12\"}", "", "");
        bridge.openUrlByGame(game, "https://localhost/event?id=5", true);
        WebView page = WebPages.shown(game);
        assertEquals("https://localhost/event?id=5", shadowOf(page).getLastLoadedUrl());
        // The bar the game asked for shows, and no parameter error is toasted.
        assertEquals(android.view.View.VISIBLE, ((android.view.ViewGroup) page.getParent().getParent()).getChildAt(0).getVisibility());
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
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
        guestLogin();
        // The example game has no Naver lounge config: the lounge stays closed, nothing is thrown.
        bridge.openCommunityByGameWithType(game, 0, 0L, false, 1L, 2L, 3L);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(OneGlobalJNI.received().stream().skip(mark).anyMatch(r -> r.startsWith("OnSdkDidLoaded")));
    }

    @Test
    public void openCommunityOpensTheConfiguredLoungeHomeAndTerminateClosesIt() throws Exception {
        server = new SdkServer(18080).start();
        server.lounge().addLounge("lounge9", "Nine");
        server.lounge().addBanner("lounge9", false, "PAGER", "{\"landingType\":\"BOARD\",\"boardId\":7}");
        server.setConfig("thirdAccountConfigBean", Map.of("naverLoginConfig", Map.of("clientId", CipherUtils.encrypt("client"),
                "clientSecret", CipherUtils.encrypt("secret"), "loungeId", CipherUtils.encrypt("lounge9"))));
        startGame();
        guestLogin();
        bridge.openCommunityByGameWithType(game, 0, 0L, false, 1L, 2L, 3L);
        assertEquals("OnSdkDidLoaded[1]", await("OnSdkDidLoaded"));
        // The home shows the lounge's banner.
        waitFor(() -> {
            Dialog popup = ShadowDialog.getLatestDialog();
            RecyclerView pager = popup == null ? null : popup.findViewById(com.navercorp.nng.android.sdk.R.id.pager_layout);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1;
        });
        bridge.terminateCommunity(game);
        assertEquals("OnSdkDidUnloaded[2]", await("OnSdkDidUnloaded"));
    }

    @Test
    public void translateAnswersTheServersTranslationOrTheTextWithItsError() throws Exception {
        startGame();
        bridge.setLanguage(game, "zh-CN");
        server.addTranslation("Good luck", "zh", "祝你好运");
        bridge.translate(game, "Good luck", 21L);
        assertEquals("OnTranslateResult[true, 祝你好运, , 21]", await("OnTranslateResult"));
        bridge.translateGlobal(game, "Farewell", 22L);
        assertEquals("OnGlobalTranslateResult[false, Farewell, no translation into zh, 22]", await("OnGlobalTranslateResult"));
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
