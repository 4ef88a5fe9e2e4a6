/*
 * Plays the mainland game as a player would: the launcher shows the terms dialog, agreeing starts
 * GameActivity, and its init answers the engine with OnInitResult. Each test then calls
 * OneGlobalBridge as the engine does and reads the answers from OneGlobalJNI.received() through
 * await, which scans forward from the field mark so that no answer is matched twice. setUp clears
 * the terms agreement and the signed-in user and starts an SdkServer, which tearDown stops once
 * queued work has drained. Static hooks such as OneSDKManagerAPI.setPurchasePaid,
 * FatigueManagerApi.setCertified, RedeemApi, CdkeyManager and IpLocationManager are primed before
 * the bridge call whose answer they decide.
 */
package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.brimemex.fatigue.cdkey.CdkeyManager;
import com.brimemex.fatigue.ip.IpLocationManager;
import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKFramework;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.oneshare.core.OneShareActivity;
import com.brimemex.userterm.UserTermManager;
import com.evrivel.ue.LaunchActivity;
import com.evrivel.ue.MainlandTestRunner;
import com.evrivel.ue.ShadowNativeHostActivity;
import com.evrivel.ue4.GameActivity;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.stub.server.SdkServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mainland game (it ships oneConfig): from the start (terms page, agree, game activity)
 * through OneGlobalBridge as the engine calls it, each job answered through OneGlobalJNI.
 */
@RunWith(MainlandTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class MainlandBridgeTest {
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();
    private SdkServer server;
    private GameActivity game;
    /**
     * Index into OneGlobalJNI.received() below which callbacks count as already consumed;
     * startGame sets it and await moves it forward.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        // Each test starts as a new game process would: no agreement in memory, nobody signed in.
        Field agree = UserTermManager.class.getDeclaredField("mAgree");
        // mAgree is static, so the reflective set takes null as its target; resetting it to false
        // makes the launcher show the terms dialog again, which startGame asserts.
        agree.setAccessible(true);
        agree.set(null, false);
        // With no user set, a bare bridge.login() is cancelled, as
        // loginIsCancelledUnlessSignedInThenLogout expects before it signs in.
        OneSDKFramework.getInstance().setLoginUser(null, null);
        // A new server for each test, stopped in tearDown, so dfgaEvents() holds only what this
        // test's run sent.
        server = new SdkServer(18080).start();
    }

    @After
    public void tearDown() throws Exception {
        // The looper is idled first so work posted to the main thread queues its events; DFGA then
        // gets up to 5000 ms to send them before the server stops.
        ShadowLooper.idleMainLooper();
        DfgaPlatform.getInstance().awaitIdle(5000);
        server.stop();
    }

    /** The player's start: the terms page, agree, then the game activity, whose init reaches the engine. */
    private void startGame() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER starts LaunchActivity as the home screen would;
        // setup() takes it through create, start and resume.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The terms dialog is shown from posted work, so the looper must run before
        // getLatestDialog can return it.
        ShadowLooper.idleMainLooper();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue("the terms page is shown", terms != null && terms.isShowing());
        // Buttons are resolved by resource name in the app's package; an unknown name gives id 0,
        // so the button is not found and the text check below fails.
        Button agree = terms.findViewById(launch.getResources().getIdentifier("lib_tip_serveTerms_agreeButton", "id", launch.getPackageName()));
        Button disagree = terms.findViewById(launch.getResources().getIdentifier("lib_tip_serveTerms_disagreeButton", "id", launch.getPackageName()));
        // The notice is Chinese and tells the player to click “同意”.
        assertEquals("同意 不同意", agree.getText() + " " + disagree.getText());
        agree.performClick();
        // Runs 500 ms of main-looper time so the work the click schedules, which starts the game,
        // takes place before the next started activity is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent start = shadowOf(launch).getNextStartedActivity();
        assertNotNull("agreeing starts the game", start);
        // Taken just before GameActivity is built, so await searches only callbacks this start
        // produces.
        mark = OneGlobalJNI.received().size();
        game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        // The init answer reads success, an empty message, then the handle GameActivity passed.
        assertEquals("OnInitResult[true, , " + GameActivity.INIT_HANDLE + "]", await("OnInitResult"));
    }

    private void signIn(String uid) throws Exception {
        // Primes the account the SDK's login returns; signIn("m-1001") expects
        // OnLoginSuccessResult[m-1001, token-m-1001].
        OneSDKManagerAPI.setSignInAccount(uid, "token-" + uid);
        bridge.login();
        assertEquals("OnLoginSuccessResult[" + uid + ", token-" + uid + "]", await("OnLoginSuccessResult"));
    }

    /** The first callback named so since the mark; the mark then moves past it. */
    private String await(String callback) throws InterruptedException {
        // The "[" after the name keeps one callback from matching another whose name it only
        // begins; waitFor polls until a match lies past mark, and the loop below then takes the
        // first one, since the list may have grown.
        waitFor(() -> OneGlobalJNI.received().stream().skip(mark).anyMatch(r -> r.startsWith(callback + "[")));
        List<String> received = OneGlobalJNI.received();
        for (int j = mark; j < received.size(); j++) {
            if (received.get(j).startsWith(callback + "[")) {
                // Moving past the match lets a second await for the same name return the next
                // answer, as with the two OnRedeemCouponCode results.
                mark = j + 1;
                return received.get(j);
            }
        }
        // Reached if waitFor returned without a match being present; the message lists everything
        // received.
        throw new AssertionError("no " + callback + " after " + mark + " in " + received);
    }

    @Test
    public void startAgreesTermsAndInitsTheMainlandSdk() throws Exception {
        startGame();
        assertTrue(OneGlobalSDK.getDefault().isMainlandAPI());
        assertTrue(bridge.getInitResult());
    }

    @Test
    public void loginIsCancelledUnlessSignedInThenLogout() throws Exception {
        startGame();
        bridge.login();
        // Without a signed-in account the login answers the cancel code -10002.
        assertEquals("OnLoginFail[-10002, -10002, login cancel]", await("OnLoginFail"));
        signIn("m-1001");
        assertTrue(bridge.isHasLogin());
        assertEquals("m-1001", new JSONObject(bridge.getUserInfo()).getString("uid"));
        bridge.logout();
        assertEquals("OnLogoutResult[true, ]", await("OnLogoutResult"));
        assertFalse(bridge.isHasLogin());
    }

    @Test
    public void payIsCancelledUnlessTheTestPaid() throws Exception {
        startGame();
        signIn("m-1002");
        String order = "{\"orderId\":\"%s\",\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"price\":6,\"serverId\":1}";
        bridge.pay(String.format(order, "o-1"));
        // Only an order named to setPurchasePaid is paid, so o-1 is cancelled and o-2 succeeds.
        assertEquals("OnPayFailResult[-10002, o-1, on pay cancelled]", await("OnPayFailResult"));
        OneSDKManagerAPI.setPurchasePaid("o-2");
        bridge.pay(String.format(order, "o-2"));
        assertEquals("OnPaySuccessResult[o-2]", await("OnPaySuccessResult"));
    }

    @Test
    public void antiAddictionForbidsUntilRealNameCertifiedAsAdult() throws Exception {
        startGame();
        signIn("m-1003");
        bridge.startAntiAddictionNotify(game, "r1", "1");
        String forbid = await("OnForbidGameResult");
        // Before certification the forbid answer carries the reason and the player's userId.
        assertTrue(forbid, forbid.contains("real-name certification required") && forbid.contains("\"userId\":\"m-1003\""));

        // Certifying m-1003 at age 30 makes the info answer realUser 1, age 30 and status 0, and
        // stops the forbid.
        FatigueManagerApi.setCertified("m-1003", 30);
        bridge.fetchAntiAddictionInfo(game, 4L);
        String info = await("OnGetAntiAddictionInfoResult");
        assertTrue(info, info.contains("\"realUser\":1") && info.contains("\"age\":30") && info.contains("\"status\":0"));
        bridge.startAntiAddictionNotify(game, "r1", "1");
        ShadowLooper.idleMainLooper();
        // mark already lies past the info answer, so only output from the second notify is
        // searched.
        assertFalse(OneGlobalJNI.received().stream().skip(mark).anyMatch(r -> r.startsWith("OnForbidGameResult[")));
    }

    @Test
    public void roleAndResourceEventsReachTheDfgaEndpoint() throws Exception {
        startGame();
        signIn("m-1004");
        bridge.trackEventRoleCreate("{\"roleId\":\"role-77\",\"serverId\":\"3\",\"vip\":\"1\",\"lv\":\"5\"}", "127.0.0.1", "7001");
        // Engine state 2 is Begin: the download's begin stage, not an error.
        bridge.trackGameResReqEvent(2, "http://127.0.0.1/res", "", "");
        ShadowLooper.idleMainLooper();
        DfgaPlatform.getInstance().awaitIdle(5000);
        // The server's recorded DFGA events are checked as one string for event names and field
        // values.
        String sent = server.dfgaEvents().toString();
        assertTrue(sent, sent.contains("Create_role") && sent.contains("role-77") && sent.contains("roleLoginSDK"));
        // State 2 must yield the begin event and no error event.
        assertTrue(sent, sent.contains("gameResReqBegin") && !sent.contains("gameResReqError"));
    }

    @Test
    public void redeemCodeIsRedeemedOnce() throws Exception {
        startGame();
        signIn("m-1005");
        RedeemApi.addRedeemCode("GIFT-2024");
        // The last argument is a handle the answer echoes as its final field, 5 here and 6 below.
        bridge.redeemCouponCode(game, "GIFT-2024", "r5", "1", "10", "2", "{}", 5L);
        assertEquals("OnRedeemCouponCode[true, GIFT-2024, 5]", await("OnRedeemCouponCode"));
        bridge.redeemCouponCode(game, "GIFT-2024", "r5", "1", "10", "2", "{}", 6L);
        // The same code a second time fails with "redeem code already used".
        assertEquals("OnRedeemCouponCode[false, redeem code already used, 6]", await("OnRedeemCouponCode"));
    }

    @Test
    public void anExchangedActivationCodeActivatesTheDeviceForItsServer() throws Exception {
        startGame();
        signIn("m-1006");
        // The device's id, which a device has and Robolectric leaves unset.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1006");
        bridge.activateDevice(game, "3", 11L);
        // Before any code is exchanged the device answers -10003, not activated.
        assertEquals("OnQueryActCodeResult[false, false, -10003, not activated, 11]", await("OnQueryActCodeResult"));
        CdkeyManager.addActivationCode("ACT-77");
        // The mainland side reads the server id first, then the code.
        bridge.exchangeActCode(game, "3", "ACT-77", 12L);
        assertEquals("OnGenericLambdaResult[true, 0, , 12]", await("OnGenericLambdaResult"));
        bridge.activateDevice(game, "3", 13L);
        // Once activated for server 3 the answer carries the device id set above; server 4 stays
        // not activated, so activation holds per server.
        assertEquals("OnQueryActCodeResult[true, false, 0, dev-1006, 13]", await("OnQueryActCodeResult"));
        bridge.activateDevice(game, "4", 14L);
        assertEquals("OnQueryActCodeResult[false, false, -10003, not activated, 14]", await("OnQueryActCodeResult"));
    }

    @Test
    public void ipInfoAnswersTheLocationTheServiceKnows() throws Exception {
        startGame();
        String location = "\"country\":\"中国\",\"countryCode\":\"CN\",\"region\":\"广东\",\"city\":\"深圳\",\"cityCode\":\"440300\",\"attribution\":\"电信\"";
        IpLocationManager.addIpLocation("203.0.113.7", "{" + location + "}");
        bridge.getIpInfo(game, "203.0.113.7", 15L);
        // The known location's fields follow the ip in one object, with success, code 0 and handle
        // 15.
        assertEquals("OnGetIpLocationInfoResult[true, {\"ip\":\"203.0.113.7\"," + location + "}, 0, , 15]", await("OnGetIpLocationInfoResult"));
        bridge.getIpInfo(game, "198.51.100.9", 16L);
        assertEquals("OnGetIpLocationInfoResult[true, {\"ip\":\"198.51.100.9\"}, 0, , 16]", await("OnGetIpLocationInfoResult"));
    }

    @Test
    public void pushRegistrationReachesTheEngine() throws Exception {
        startGame();
        bridge.registerPush(8L);
        // Registration succeeds with code 0 and echoes handle 8.
        assertEquals("OnRegisterPushResult[true, 0, , 8]", await("OnRegisterPushResult"));
        // The signed-in player's push binding answers the engine.
        signIn("u-push");
        bridge.bindUserId("role-1", "srv-1", 9L);
        assertEquals("OnGeneralResult[true, 0, , 9]", await("OnGeneralResult"));
    }

    @Test
    public void oneShareHandsTheTextToWeiboAndReportsItsResult() throws Exception {
        startGame();
        // Engine platform 4 is Weibo, type 2 text.
        bridge.share(game, 4, 2, "{\"title\":\"Join me\",\"content\":\"Level 30!\"}", 9L);
        Intent screen = shadowOf(game).getNextStartedActivity();
        // The share goes first to OneShareActivity, which in turn starts the Weibo intent.
        assertEquals(OneShareActivity.class.getName(), screen.getComponent().getClassName());
        OneShareActivity share = Robolectric.buildActivity(OneShareActivity.class, screen).setup().get();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.sina.weibo", send.getPackage());
        assertEquals("Level 30!", send.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK from Weibo becomes a success answer carrying handle 9.
        shadowOf(share).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("OnGeneralResult[true, 0, , 9]", await("OnGeneralResult"));
    }

    @Test
    public void oneShareHandsAWeChatChatShareToWeChat() throws Exception {
        startGame();
        // Engine platform 0 is WeChat chat (WX_Session, share code 0), type 1 a link.
        bridge.share(game, 0, 1, "{\"title\":\"Join me\",\"webPageUrl\":\"https://example.com/invite\"}", 10L);
        OneShareActivity share = Robolectric.buildActivity(OneShareActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        // The default -1 tells a missing scene extra from the chat scene 0.
        assertEquals("WeChat's chat scene", 0, send.getIntExtra("scene", -1));
        assertEquals("https://example.com/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(share).receiveResult(send, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED becomes -10002, share cancelled, with handle 10.
        assertEquals("OnGeneralResult[false, -10002, share cancelled, 10]", await("OnGeneralResult"));
    }
}
